/*
 * Runnable that loads users known through memberships who are not yet contacts. It fetches the
 * membership user ids and all contacts from the DatabaseService, removes contact ids from the
 * first list and hands what remains to a ContactLoader. Any exception is caught and dropped, so a
 * failed run leaves no trace.
 */
package app.contacts.sync;

import app.ticket.loader2.ContactLoader;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MembershipCleanupTask implements Runnable, KoinComponent {
    @Override
    public void run() {
        try {
            List<Long> bubbleIds = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findUsersIdentifiersByMembership();
            Intrinsics.checkNotNullExpressionValue(bubbleIds, "get<DatabaseService>().findUsersIdentifiersByMembership()");
            List<Contact> contacts = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .getAllContacts();
            Intrinsics.checkNotNullExpressionValue(contacts, "get<DatabaseService>().allContacts");
            // Users that are already contacts are not loaded again
            if (!contacts.isEmpty() && !bubbleIds.isEmpty()) {
                for (Contact contact : contacts) {
                    Long id = contact.getId();
                    // Because id is a Long, this calls remove(Object) rather than remove(int). It
                    // drops only the first matching element, so an id listed twice stays once. The
                    // list returned by the service is modified in place.
                    bubbleIds.remove(id);
                }
            }
            // Unlike ContactIdSyncTask, the load still runs when no ids remain, passing an empty
            // array.
            long[] arrayOfLong = CollectionsKt.toLongArray(bubbleIds);
            new ContactLoader(false).load(System.currentTimeMillis(), arrayOfLong, null);
        } catch (Exception ignored) {
        }

    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
