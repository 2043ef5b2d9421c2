/*
 * Processes a successful profile response for a ContactLoader request. Parsed contacts and keys
 * are filtered against the request timestamp, and the remaining contacts are stamped and stored
 * with their keys. Other requested contacts already in the database get a refreshed stamp. The
 * results then go out as an OnRefreshProfilesLoaded event and to the optional listener.
 */
package app.ticket.loader2;

import app.di.KoinHolder;

import app.core.model.JsonFunction;
import app.events.refresh.OnRefreshProfilesLoaded;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SuccessCallback implements JsonFunction {

    public final long requestTimestamp;

    public final ContactLoader loader;

    public final long[] contactIds;

    public final ContactsView2 listener;

    public SuccessCallback(long requestTimestamp, ContactLoader loader, long[] contactIds, ContactsView2 listener) {
        this.requestTimestamp = requestTimestamp;
        this.loader = loader;
        this.contactIds = contactIds;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject jContacts) {
        // Without a profiles array, an empty result is posted and nothing is stored or shown.
        JSONArray profiles = jContacts.optJSONArray("profiles");
        if (profiles == null) {
            EventBus.getDefault().post(new OnRefreshProfilesLoaded(this.requestTimestamp, EmptyList.INSTANCE));
            return;
        }
        Pair<?, ?> parsed = KoinHolder.getJsonParser(this.loader).parseContactsLenient(profiles);
        ArrayList<Contact> contacts = (ArrayList<Contact>) parsed.getFirst();
        ArrayList keys = (ArrayList) parsed.getSecond();
        // Keep only contacts requested after their last update request, together with their keys
        int i = 0;
        // Example with requestTimestamp 500: a contact stamped 300 is kept and restamped to 500,
        // while one stamped 500 or 700 is removed along with its key. Contacts and keys must line
        // up by index, and i-- offsets the shift after a removal.
        while (i < contacts.size()) {
            if (contacts.get(i).getLastUpdateRequestTimestamp() < this.requestTimestamp) {
                contacts.get(i).setLastUpdateRequestTimestamp(this.requestTimestamp);
            } else {
                contacts.remove(i);
                keys.remove(i);
                i--;
            }
            i++;
        }
        int i2 = 0;
        // Null keys are dropped only after the paired pass, because dropping them earlier would
        // shift keys against contacts.
        while (i2 < keys.size()) {
            if (keys.get(i2) == null) {
                keys.remove(i2);
                i2--;
            }
            i2++;
        }
        if (!contacts.isEmpty()) {
            // The first kept contact's updateDate becomes the stamp for the other requested ids.
            long updateDate = contacts.get(0).getUpdateDate();
            ArrayList<Long> loadedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contacts, 10));
            Iterator<Contact> it = contacts.iterator();
            while (it.hasNext()) {
                loadedIds.add(Long.valueOf(it.next().getId()));
            }
            // contactIds is the full array given to ContactLoader.load, so the other ids include
            // those sent in its other request. Example: for requested [5, 7, 9] with 7 kept, the
            // stored contacts 5 and 9 are stamped with 7's updateDate.
            List<Long> otherContactIds = ArraysKt.toMutableList(this.contactIds);
            CollectionsKt.removeAll(otherContactIds, new ContactIdFilter(loadedIds));
            List<Contact> otherContacts = ((DatabaseService) this.loader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactsByIds(otherContactIds);
            Iterator<Contact> it2 = otherContacts.iterator();
            while (it2.hasNext()) {
                it2.next().setLastUpdateRequestTimestamp(updateDate);
            }
            ((DatabaseService) this.loader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceContacts(otherContacts);
        }
        ((DatabaseService) this.loader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceContacts(contacts);
        ((DatabaseService) this.loader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplacePublicKeys(keys);
        // Posted even when filtering left no contacts.
        EventBus.getDefault().post(new OnRefreshProfilesLoaded(this.requestTimestamp, contacts));
        ContactsView2 listener = this.listener;
        if (listener != null) {
            listener.showContacts(contacts, keys);
        }
    }
}
