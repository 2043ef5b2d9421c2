/*
 * Implements MembershipRepository as a write-through cache in front of a DatabaseService supplied
 * by Koin. Memberships are held in a map keyed by ticket id and user id. Query methods load rows
 * from the database and pass them through cacheMemberships, so a key that is already mapped yields
 * the cached object instead of the freshly loaded one. Insert and update methods overwrite map
 * entries and then persist, while delete methods evict from the map before removing rows. The map
 * is a plain LinkedHashMap with no locking.
 */
package app.cache2;


import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.MembershipRepository;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;

public final class MembershipCache implements MembershipRepository, KoinComponent {

    /**
     * Holds the DatabaseService lookup; the Koin lookup runs on the first getDatabase call rather
     * than in the constructor.
     */
    public final Lazy            database;
    /**
     * Keys come from membershipKey. Entries leave only through the two delete methods, and nothing
     * bounds the map's size.
     */
    public final Map<String, Membership> membershipsByKey;

    public final DatabaseService getDatabase() {
        return (DatabaseService) database.getValue();
    }

    // Cache key in the form "<ticketId>_<userId>"
    public final String membershipKey(Membership membership) {
        return membership.getTicketId() + "_" + membership.getUserId();
    }

    @Override
    public void deleteMembership(long userId, long ticketId) {
        // The key is built inline in membershipKey's order, ticket first, although the parameters
        // arrive user first: userId 7 and ticketId 3 give "3_7". Swapping the parts would miss the
        // cached entry.
        membershipsByKey.remove("" + ticketId + '_' + userId);
        getDatabase().removeMembership(userId, ticketId);
    }

    @Override
    public void deleteMembershipsByTicketId(long ticketId) {
        // Reading through findAllMembershipsByTicketId also caches each row, so the evicted keys
        // and the rows passed to removeMemberships come from the same list.
        final List<Membership> memberships = findAllMembershipsByTicketId(ticketId);

        for (Membership membership : memberships) {
            membershipsByKey.remove(membershipKey(membership));
        }

        getDatabase().removeMemberships(memberships);
    }

    @Override
    public List<Membership> findActualMembershipsByTicketId(long ticketId) {
        List<Membership> memberships = getDatabase().findActualMembershipsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(memberships, "database.findActualMembershipsByTicketId(ticketId)");
        // For any key already mapped, the returned list holds the cached instance, which is not
        // necessarily the object the database just returned.
        return cacheMemberships(memberships);
    }

    @Override
    public List<Membership> findAllMembershipsByTicketId(long ticketId) {
        List<Membership> memberships = getDatabase().findAllMembershipsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(memberships, "database.findAllMembershipsByTicketId(ticketId)");
        return cacheMemberships(memberships);
    }

    @Override
    public List<Membership> findAllMembershipsByTickets(long[] ticketIds) {
        Intrinsics.checkNotNullParameter(ticketIds, "ticketIds");
        List<Membership> memberships = getDatabase().findAllMembershipsByTickets(ticketIds);
        Intrinsics.checkNotNullExpressionValue(memberships, "database.findAllMembershipsByTickets(ticketIds)");
        return cacheMemberships(memberships);
    }

    @Override
    public Membership findMembershipByUserIdTicketId(long userId, long ticketId) {
        // Same "<ticketId>_<userId>" layout as membershipKey; it must stay in step with it for the
        // cache lookup to hit.
        String key = "" + ticketId + '_' + userId;

        Function0<Membership> supplier = new Function0<Membership>() {
            @Override
            public Membership invoke() {
                return getDatabase().findMembershipByUserIdTicketId(userId, ticketId);
            }
        };

        Membership ret;
        // A membership the database does not have is never stored, so each lookup for an absent
        // pair queries the database again.
        if (membershipsByKey.containsKey(key)) {
            ret = membershipsByKey.get(key);
        } else {
            Membership entity = supplier.invoke();
            if (entity == null) {
                ret = null;
            } else {
                // Stored under the key derived from the loaded entity, which matches key when the
                // entity carries the requested ids.
                membershipsByKey.put(membershipKey(entity), entity);
                ret = entity;
            }
        }

        return ret;
    }

    @Override
    public List<Membership> findMembershipsByStatuses(int... statuses) {
        Intrinsics.checkNotNullParameter(statuses, "statuses");
        List<Membership> statuses1 = getDatabase().findMembershipsByStatuses(statuses);
        Intrinsics.checkNotNullExpressionValue(statuses1, "database.findMembershipsByStatuses(statuses)");
        return cacheMemberships(statuses1);
    }

    // Swaps in already cached instances so that each key maps to a single object
    public final List<Membership> cacheMemberships(List<? extends Membership> memberships) {
        // Example: if "3_7" is already cached, the freshly loaded row for it is dropped and the
        // older instance is returned. Database changes made since it was cached do not show
        // through here.
        ArrayList<Membership> ret = new ArrayList<>();

        for (Membership membership : memberships) {
            String key = membershipKey(membership);
            Membership cached = membershipsByKey.get(key);
            if (cached == null) {
                membershipsByKey.put(key, membership);
                ret.add(membership);
            } else {
                ret.add(cached);
            }
        }

        return ret;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void insertMemberships(Membership... memberships) {
        Intrinsics.checkNotNullParameter(memberships, "memberships");

        // Unlike cacheMemberships, this replaces any cached instance with the given one, and only
        // then persists.
        for (Membership membership : memberships) {
            membershipsByKey.put(membershipKey(membership), membership);
        }

        getDatabase().insertOrReplaceMemberships(Arrays.copyOf(memberships, memberships.length));
    }

    @Override
    public void updateMemberships(List<? extends Membership> memberships) {
        Intrinsics.checkNotNullParameter(memberships, "memberships");

        for (Membership membership : memberships) {
            membershipsByKey.put(membershipKey(membership), membership);
        }

        // The raw List cast only lets the wildcard-typed list reach insertOrReplaceMemberships.
        getDatabase().insertOrReplaceMemberships((List) memberships);
    }

    public MembershipCache() {
        // Deferred so the Koin container is consulted when the database is first needed, not when
        // this cache is built.
        database = LazyKt.lazy(new Function0<DatabaseService>() {
            @Override
            public DatabaseService invoke() {
                return (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            }
        });
        membershipsByKey = new LinkedHashMap<>();
    }
}
