/*
 * Wraps a stored Contact and gives the name to show for it. When the contact has no user name, it
 * falls back to the localized "user_not_loaded_yet" string from the ResourceService, which it
 * looks up in the global Koin container on each call.
 */
package app.chat.display;

import app.theme.api.ResourceService;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.internal.Reflection;

public final class ContactName implements KoinComponent {
    public final Contact contact;

    public ContactName(Contact contact) {
        this.contact = contact;
    }

    public final String displayName() {
        String userName = contact.getUserName();
        if (userName == null) {
            userName = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getString("user_not_loaded_yet");
        }
        return userName;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
