package app.session.send;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.database.database.Contact;

import java.util.List;

import app.di.KoinHolder;

/**
 * Answers the ticket screens' membership questions: whether a contact is one of a ticket's current
 * members, and whether a ticket must not take another status change yet because the last one is
 * still on its way to the server (the request state is 1 until the answer comes).
 */
public final class TicketMembershipChecker implements KoinComponent {
    public static final TicketMembershipChecker INSTANCE = new TicketMembershipChecker();

    /** True while a status request for the ticket waits for the server's answer. */
    public boolean isBlocked(long ticketId) {
        Integer state = MessageStatusTracker.statusMap.get(ticketId);
        return state != null && state == 1;
    }

    /** True when the contact is one of the ticket's members that have not been removed. */
    public boolean contains(Contact contact, long ticketId) {
        List<Contact> members = KoinHolder.getDatabaseService(this).findNonDeletedTicketMembersByTicketId(ticketId);
        for (Contact member : members) {
            if (member.getId() == contact.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
