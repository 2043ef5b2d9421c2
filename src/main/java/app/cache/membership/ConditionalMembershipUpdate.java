/*
 * Looks up one membership by user and ticket through the Koin-provided repository. It saves a new
 * status only when that membership exists and the predicate accepts it. The Outcome reports which
 * case happened: false with null when there is no membership, false with the untouched membership
 * when the predicate refuses it, and true with the saved membership otherwise.
 */
package app.cache.membership;

import app.cache.result.Outcome;
import org.koin.java.KoinJavaComponent;
import app.cache.result.ResultSource;
import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import kotlin.jvm.functions.Function1;

import org.talnefen.messenger.database.database.Membership;

/**
 * Меняет статус участия, только если оно есть и выполнено условие
 */
public final class ConditionalMembershipUpdate implements ResultSource<Membership>, KoinComponent {
    public final long ticketId;

    public final long userId;
    public final int status;
    public final Function1<Membership, Boolean> predicate;

    /**
     * predicate = условие обновления
     */
    public ConditionalMembershipUpdate(long ticketId, long userId, int status, Function1<? super Membership, Boolean> predicate) {
        this.ticketId = ticketId;
        this.userId = userId;
        this.status = status;
        // This cast is unchecked, but the stored predicate is only ever called with a Membership.
        this.predicate = (Function1<Membership, Boolean>) predicate;
    }

    @Override
    public Outcome<Membership> invoke() {
        Membership membership = KoinHolder.getMembershipRepository(this).findMembershipByUserIdTicketId(userId, ticketId);
        if (membership == null) {
            return new Outcome<>(false, null);
        }
        // When the predicate refuses, the membership is returned unchanged and nothing is written.
        if (!predicate.invoke(membership)) {
            return new Outcome<>(false, membership);
        }
        membership.setStatus(status);
        // The changed row is saved with insertMemberships, the same call SetMembershipStatus uses.
        KoinHolder.getMembershipRepository(this).insertMemberships(membership);
        return new Outcome<>(true, membership);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
