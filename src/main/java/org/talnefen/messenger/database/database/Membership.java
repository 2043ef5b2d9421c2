/*
 * Plain holder for one user's membership of one ticket. The short constructors build a membership
 * with a null id, isFriend and isDeleted false, referrerId and lastReadMessageId 0, and status 1
 * unless one is given.
 */
package org.talnefen.messenger.database.database;

/**
 * A user's membership of a ticket. Status 1 is a current member; 3 and 4 are states not yet
 * confirmed by the server, which MembershipStatusSync moves to 1 and 2.
 */
public class Membership {

    public Long id;
    public Long ticketId;
    public Long userId;
    public boolean isFriend;
    public boolean isDeleted;
    /**
     * Left at 0 by the short constructors, as is lastReadMessageId.
     */
    public long referrerId;
    public long lastReadMessageId;
    /**
     * A plain int, so any value is accepted; the two-argument constructor sets 1.
     */
    public int status;

    public Membership() {
    }

    /**
     * Mind the order: these constructors take userId first, but the full constructor takes
     * ticketId before userId, and the three-argument one swaps them back when it delegates.
     */
    public Membership(long userId, long ticketId) {
        this(userId, ticketId, 1);
    }

    public Membership(long userId, long ticketId, int status) {
        this(null, ticketId, userId, false, false, 0L, 0L, status);
    }

    public Membership(Long id, Long ticketId, Long userId, boolean isFriend, boolean isDeleted, long referrerId, long lastReadMessageId, int status) {
        this.id = id;
        this.ticketId = ticketId;
        this.userId = userId;
        this.isFriend = isFriend;
        this.isDeleted = isDeleted;
        this.referrerId = referrerId;
        this.lastReadMessageId = lastReadMessageId;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getReferrerId() {
        return referrerId;
    }

    public void setReferrerId(long referrerId) {
        this.referrerId = referrerId;
    }

    public long getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(long lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
