/*
 * Keeps a process-wide map from contact id to Contact, filled from EventBus
 * OnRefreshProfilesLoaded events. Each profile in an event replaces any entry with the same id.
 * getContact returns null for ids not loaded yet.
 */
package app.contacts;


import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.database.database.Contact;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.events.refresh.OnRefreshProfilesLoaded;
import kotlin.jvm.internal.Intrinsics;

public final class ContactCache implements KoinComponent {
    public static final ContactCache INSTANCE = new ContactCache();
    
    /**
     * The map is static, so it is shared by every instance and by INSTANCE. It is
     * insertion-ordered, and a replaced id keeps its first position.
     */
    public static Map<Long, Contact> contactsById = new LinkedHashMap<>();

    public ContactCache() { }

    public static final Contact getContact(long id) {
        return contactsById.get(id);
    }

    @Override
    public final void finalize() { EventBus.getDefault().unregister(this); }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(OnRefreshProfilesLoaded event) {
        Intrinsics.checkNotNullParameter(event, "event");
        
        // A null profile makes checkNotNullParameter throw, which ends the loop with the earlier
        // profiles already stored.
        for (Contact contact : event.profiles) {
            Intrinsics.checkNotNullParameter(contact, "contact");
            
            
            ContactCache.contactsById.put(contact.getId(), contact);
        }
    }
    
    
}
