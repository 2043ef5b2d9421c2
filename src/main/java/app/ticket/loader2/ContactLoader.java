/*
 * Fetches contact profiles for a set of ids, split by whether the contacts are already stored
 * locally. load builds one SuccessCallback and one ErrorCallback, looks up the known contacts and
 * calls requestProfiles once or twice with them. requestProfiles picks the ChainApi fetch variant
 * from loadFull. The two callbacks then store the results and notify the optional ContactsView2
 * listener.
 */
package app.ticket.loader2;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * loadFull chooses fetchContactsTop over fetchContactsBackground for every request.
 */
public final class ContactLoader implements KoinComponent {

    public final boolean loadFull;

    /**
     * A ContactsView2 whose callbacks all do nothing.
     */
    public static class NoOpContactListener implements ContactsView2 {
        @Override
        public void showGroupIds(List<Long> deletedContactIds) {
        }

        @Override
        public void showEmpty() {
        }

        @Override
        public void showContacts(List<? extends Contact> contacts, List<? extends org.talnefen.messenger.database.database.PublicPGPKey> keys) {
        }

        @Override
        public void onResult(app.core.result.DtoError error) {
        }
    }

    public ContactLoader(boolean loadFull) {
        this.loadFull = loadFull;
    }

    /**
     * timestamp is not the since value of any request; it goes into SuccessCallback, which
     * compares it with each returned contact's lastUpdateRequestTimestamp. A null or empty
     * contactIds array ends the call after showEmpty, with no database lookup or network request.
     */
    public final void load(long timestamp, long[] contactIds, ContactsView2 listener) {
        boolean empty;
        if (contactIds != null && contactIds.length != 0) {
            empty = false;
        } else {
            empty = true;
        }
        if (empty) {
            if (listener != null) {
                listener.showEmpty();
                return;
            }
            return;
        }
        SuccessCallback onSuccess = new SuccessCallback(timestamp, this, contactIds, listener);
        ErrorCallback onError = new ErrorCallback(listener);
        List<Contact> knownContacts = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactsByIds(contactIds);
        // Unknown contacts are requested in full, known ones since their newest request timestamp
        if (knownContacts.size() < contactIds.length) {
            ArrayList<Long> knownIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(knownContacts, 10));
            Iterator<Contact> it = knownContacts.iterator();
            while (it.hasNext()) {
                knownIdList.add(Long.valueOf(it.next().getId()));
            }
            long[] knownIds = CollectionsKt.toLongArray(knownIdList);
            // Missing ids are the requested ids minus the known ones, and removeAll drops every
            // occurrence. Example: a request for [5, 7, 9] with 5 and 9 stored gives missing [7]
            // and known [5, 9].
            List<Long> missingIdList = ArraysKt.toMutableList(contactIds);
            List<Long> knownIdsAsList = ArraysKt.asList(knownIds);
            ArrayList<Long> missingIds = (ArrayList<Long>) missingIdList;
            missingIds.removeAll(knownIdsAsList);
            long[] missingIdArray = CollectionsKt.toLongArray(missingIdList);
            // Unknown contacts are requested with since 0. When none are stored, knownIds is empty
            // and the second call below returns early in requestProfiles, so only this request is
            // made. Both calls share onSuccess and onError.
            requestProfiles(missingIdArray, 0L, onSuccess, onError);
            ArrayList<Long> timestamps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(knownContacts, 10));
            Iterator<Contact> it2 = knownContacts.iterator();
            while (it2.hasNext()) {
                timestamps.add(Long.valueOf(it2.next().getLastUpdateRequestTimestamp()));
            }
            // Newest stamp among the known contacts, e.g. stamps 100 and 250 give since 250;
            // maxOrNull yields null for an empty list, which becomes 0.
            Long newest = CollectionsKt.maxOrNull(timestamps);
            requestProfiles(knownIds, newest == null ? 0L : newest.longValue(), onSuccess, onError);
        } else {
            // Every id is stored, so one request covers all of them since the newest stamp.
            ArrayList<Long> timestamps2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(knownContacts, 10));
            Iterator<Contact> it3 = knownContacts.iterator();
            while (it3.hasNext()) {
                timestamps2.add(Long.valueOf(it3.next().getLastUpdateRequestTimestamp()));
            }
            Long newest2 = CollectionsKt.maxOrNull(timestamps2);
            requestProfiles(contactIds, newest2 == null ? 0L : newest2.longValue(), onSuccess, onError);
        }
    }

    /**
     * Returns without a request for an empty array; contactIds must be non-null, because its
     * length is read directly. ChainApi is looked up from Koin on each call.
     */
    public final void requestProfiles(long[] contactIds, long since, JsonFunction onOk, JsonCallback onError) {
        boolean empty = true;
        if (contactIds.length != 0) {
            empty = false;
        }
        if (empty) {
            return;
        }
        if (this.loadFull) {
            ChainApi api = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            api.fetchContactsTop(contactIds, since, onOk, onError);
            return;
        }
        ChainApi api2 = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        api2.fetchContactsBackground(contactIds, since, onOk, onError);
    }

    /**
     * Supplies the global Koin container; SuccessCallback reaches DatabaseService through the
     * loader's getKoin.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
