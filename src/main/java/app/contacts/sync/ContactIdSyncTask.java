/*
 * Runnable that reloads every stored contact. It reads all contacts from the DatabaseService
 * resolved through Koin, collects their ids and passes them to a ContactLoader together with the
 * run's start time. startTime records when the latest run began and is reset to 0 when there are
 * no contacts.
 */
package app.contacts.sync;

import app.ticket.loader2.ContactLoader;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ContactIdSyncTask implements Runnable, KoinComponent {
    public long startTime;

    @Override
    public void run() {
        // The same timestamp is stored in startTime and passed to the loader, so both refer to one
        // run.
        long now = System.currentTimeMillis();
        startTime = now;

        // Nothing here catches exceptions, so a failure in the database or the loader call
        // propagates out of run().
        List<Contact> contacts = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .getAllContacts();
        Intrinsics.checkNotNullExpressionValue(contacts, "get<DatabaseService>().allContacts");

        // Ids keep the order returned by getAllContacts, and duplicates are not removed.
        ArrayList<Long> userIds = new ArrayList();
        for (Contact contact : contacts) {
            userIds.add(contact.getId());
        }

        long[] ids = CollectionsKt.toLongArray(userIds);
        // Nothing to load: the start time is cleared
        if (ids.length == 0) {
            this.startTime = 0L;
        } else {
            new ContactLoader(false).load(now, ids, null);
        }

    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
