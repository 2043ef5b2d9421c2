/*
 * Status 4 becomes 2 and status 3 becomes 1, changed in place on the loaded objects. The whole
 * list is then written back with updateMemberships. The Outcome is always a success carrying Unit.
 * When the query finds nothing, updateMemberships is still called, with an empty list.
 */
package app.cache.membership;

import app.cache.result.Outcome;
import org.koin.java.KoinJavaComponent;
import app.cache.result.ResultSource;
import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import java.util.List;

import kotlin.Unit;

import org.talnefen.messenger.database.database.Membership;

/**
 * Переводит участия из статусов 4 и 3 в статусы 2 и 1 и сохраняет их в БД
 */
public final class MembershipStatusSync implements ResultSource<Unit>, KoinComponent {
    @Override
    public Outcome<Unit> invoke() {
        List<Membership> memberships = KoinHolder.getMembershipRepository(this).findMembershipsByStatuses(4, 3);
        for (Membership membership : memberships) {
            // The query only returns statuses 4 and 3, so one of these two branches applies to
            // every loaded row.
            if (membership.getStatus() == 4) {
                membership.setStatus(2);
            } else if (membership.getStatus() == 3) {
                membership.setStatus(1);
            }
        }
        KoinHolder.getMembershipRepository(this).updateMemberships(memberships);
        return new Outcome<Unit>(true, Unit.INSTANCE);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
