/*
 * Upserts a membership status. It looks the membership up by user and ticket, creates one when
 * none exists, sets the status and saves the row with insertMemberships. It always reports success
 * with the saved membership. The four nested subclasses each fix one status code, 3, 2, 4 or 1, so
 * their callers supply only the ticket and the user.
 */
package app.cache.membership;

import app.cache.result.Outcome;
import org.koin.java.KoinJavaComponent;
import app.cache.result.ResultSource;
import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.talnefen.messenger.database.database.Membership;

public abstract class SetMembershipStatus implements ResultSource<Membership>, KoinComponent {
    public final long ticketId;

    public final long userId;
    public final int status;

    /**
     * The marker argument is ignored; the nested subclasses pass null.
     */
    public SetMembershipStatus(long ticketId, long userId, int status, DefaultConstructorMarker marker) {
        this.ticketId = ticketId;
        this.userId = userId;
        this.status = status;
    }

    @Override
    public Outcome<Membership> invoke() {
        Membership membership = KoinHolder.getMembershipRepository(this).findMembershipByUserIdTicketId(userId, ticketId);
        if (membership == null) {
            // A new row already carries the status, so the setStatus call below only changes a row
            // that was found.
            membership = new Membership(userId, ticketId, status);
        }
        membership.setStatus(status);
        // insertMemberships saves both newly created rows and rows that already existed.
        KoinHolder.getMembershipRepository(this).insertMemberships(membership);
        return new Outcome<>(true, membership);
    }

    public static final class PendingStatusUpdate extends SetMembershipStatus {
        public PendingStatusUpdate(long ticketId, long userId) {
            super(ticketId, userId, 3, null);
        }
    }

    public static final class SecondStatusUpdate extends SetMembershipStatus {
        public SecondStatusUpdate(long ticketId, long userId) {
            super(ticketId, userId, 2, null);
        }
    }

    public static final class FourthStatusUpdate extends SetMembershipStatus {
        public FourthStatusUpdate(long ticketId, long userId) {
            super(ticketId, userId, 4, null);
        }
    }

    public static final class FirstStatusUpdate extends SetMembershipStatus {
        public FirstStatusUpdate(long ticketId, long userId) {
            super(ticketId, userId, 1, null);
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
