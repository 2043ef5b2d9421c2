package org.talnefen.messenger.database.database;

/**
 * A contact's place in a group: its status (2 admin), role and weight from the server, the sort
 * index it was listed with, and the time of the last ticket the current user created with it,
 * which orders contacts when a new ticket is written.
 */
public class GroupMembership {

    public Long id;
    public Long groupId;
    public long contactId;
    public int status;
    public String role;
    public double weight;
    public long lastTicketCreationTimestamp;
    public int sortIndex;

    public GroupMembership() {
    }

    public GroupMembership(Long id, Long groupId, long contactId, int status, int sortIndex) {
        this(id, groupId, contactId, status, null, 0, 0L, sortIndex);
    }

    public GroupMembership(Long id, Long groupId, long contactId, int status, String role, double weight, long lastTicketCreationTimestamp, int sortIndex) {
        this.id = id;
        this.groupId = groupId;
        this.contactId = contactId;
        this.status = status;
        this.role = role;
        this.weight = weight;
        this.lastTicketCreationTimestamp = lastTicketCreationTimestamp;
        this.sortIndex = sortIndex;
    }

    /**
     * Moves the last ticket time forward to the given time; returns whether it changed, so the
     * caller stores the membership only then.
     */
    public boolean increaseOrderTimestamp(long timestamp) {
        if (timestamp > lastTicketCreationTimestamp) {
            lastTicketCreationTimestamp = timestamp;
            return true;
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public long getLastTicketCreationTimestamp() {
        return lastTicketCreationTimestamp;
    }

    public void setLastTicketCreationTimestamp(long lastTicketCreationTimestamp) {
        this.lastTicketCreationTimestamp = lastTicketCreationTimestamp;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
