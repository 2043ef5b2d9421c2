package app.contacts.sync;

import app.ticket.loader2.ContactLoader;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

import w.k.f;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Loads every stored contact id through the loader. startTime holds the start of the latest run,
 * or 0 when that run found no contacts.
 */
public final class ContactIdSyncTask implements Runnable, KoinComponent {
    public long startTime;

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // The same timestamp is stored here and passed to the loader, so the field and the load
        // agree on when the run began.
        startTime = now;

        List<Contact> contacts = ((DatabaseService) this.getKoin().b.b(Reflection.a(DatabaseService.class), null, null))
                .getAllContacts();
        Intrinsics.d(contacts, "get<DatabaseService>().allContacts");

        ArrayList<Long> userIds = new ArrayList();
        for (Contact contact : contacts) {
            userIds.add(contact.getId());
        }

        long[] ids = f.F(userIds);
        // Nothing to load: the start time is cleared
        if (ids.length == 0) {
            this.startTime = 0L;
        } else {
            new ContactLoader(false).load(now, ids, null);
        }

    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
