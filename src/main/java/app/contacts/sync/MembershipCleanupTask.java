package app.contacts.sync;

import app.ticket.loader2.ContactLoader;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

import w.k.f;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Loads users found through membership who are not yet stored contacts.
 */
public final class MembershipCleanupTask implements Runnable, KoinComponent {
    @Override
    public void run() {
        // Any exception, including one from the loader, ends the run without being reported.
        try {
            List<Long> bubbleIds = ((DatabaseService) getKoin().b.b(Reflection.a(DatabaseService.class), null, null))
                    .findUsersIdentifiersByMembership();
            Intrinsics.d(bubbleIds, "get<DatabaseService>().findUsersIdentifiersByMembership()");
            List<Contact> contacts = ((DatabaseService) getKoin().b.b(Reflection.a(DatabaseService.class), null, null))
                    .getAllContacts();
            Intrinsics.d(contacts, "get<DatabaseService>().allContacts");
            // Users that are already contacts are not loaded again
            if (!contacts.isEmpty() && !bubbleIds.isEmpty()) {
                for (Contact contact : contacts) {
                    Long id = contact.getId();
                    // id is a boxed Long, so remove(Object) is called. Passing a primitive long
                    // would call remove(int index) instead.
                    bubbleIds.remove(id);
                }
            }
            long[] arrayOfLong = f.F(bubbleIds);
            // The load runs even when no ids remain.
            new ContactLoader(false).load(System.currentTimeMillis(), arrayOfLong, null);
        } catch (Exception ignored) {
        }

    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
