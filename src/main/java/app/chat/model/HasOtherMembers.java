/*
 * Answers, when invoked, whether a ticket has members besides the current user. It loads the
 * ticket's actual memberships from the repository reached through Koin and collects their user
 * ids. It then removes the current user's id once and returns true if any id is left.
 */
package app.chat.model;

import app.di.KoinHolder;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.talnefen.messenger.database.database.Membership;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class HasOtherMembers implements Function0<Boolean>, KoinComponent {
    
    public final long ticketId;

    public HasOtherMembers(long ticketId) {
        super();
        this.ticketId = ticketId;
    }

    @Override
    public Boolean invoke() {
        // The query runs on every invoke, so the answer reflects the repository at call time.
        List<Membership> memberships = KoinHolder.getMembershipRepository(this).findActualMembershipsByTicketId(ticketId);
        List<Long> userIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
        
        for (Membership membership : memberships) {
            userIdList.add(membership.getUserId());
        }
        
        userIdList = CollectionsKt.toMutableList(userIdList);
        // remove(Object) drops only the first equal id, so a second membership row for the current
        // user would still count as another member.
        Long currentUserId = KoinHolder.getAppStateStore(this).getCurrentUserId();
        
        ((ArrayList<Long>) userIdList).remove(currentUserId);
        
        return !((ArrayList<Long>) userIdList).isEmpty();
    }

    /**
     * Supplies the global Koin context this component resolves through.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
