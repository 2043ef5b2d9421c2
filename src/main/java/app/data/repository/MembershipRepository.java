/*
 * Declares storage and lookups for Membership records, keyed by user id and ticket id, with bulk
 * insert, update, delete and filters by status or ticket set.
 */
package app.data.repository;

import java.util.List;

import org.talnefen.messenger.database.database.Membership;

public interface MembershipRepository {
    void insertMemberships(Membership... memberships);

    void updateMemberships(List<? extends Membership> memberships);

    void deleteMembership(long userId, long ticketId);

    void deleteMembershipsByTicketId(long ticketId);

    List<Membership> findAllMembershipsByTickets(long[] ticketIds);

    List<Membership> findAllMembershipsByTicketId(long ticketId);

    List<Membership> findActualMembershipsByTicketId(long ticketId);

    List<Membership> findMembershipsByStatuses(int... statuses);

    Membership findMembershipByUserIdTicketId(long userId, long ticketId);
}
