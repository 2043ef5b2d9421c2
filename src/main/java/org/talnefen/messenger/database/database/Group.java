/*
 * Holds one group both as a Jackson-mapped object from the server and as the row that GroupDao
 * reads and writes, so its fields serve both mappings. Unknown JSON fields are ignored rather than
 * failing the parse.
 */
package org.talnefen.messenger.database.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A group of users that tickets belong to. The server sends it as "group_id", "name", "owner_id",
 * "display_chat" and "last_incoming_message"; the ticket counters are kept on this device only.
 * Group id 0 is the public group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {

    @JsonProperty("group_id")
    public long id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("owner_id")
    public long userId;
    /**
     * Read from the JSON key incomingTickets.
     */
    @JsonProperty("incomingTickets")
    public int actualTicketsCount;
    /**
     * Has no JsonProperty, so Jackson uses the field name unreadTicketsCount; when that key is
     * absent, the field keeps its default of 0.
     */
    public int unreadTicketsCount;
    @JsonProperty("display_chat")
    public boolean isShowLiveChat;
    @JsonProperty("last_incoming_message")
    public long lastMessageTimestamp;

    /**
     * Jackson needs this no-argument constructor to create the object before it assigns fields.
     */
    public Group() {
    }

    /**
     * Delegates with unreadTicketsCount set to 0.
     */
    public Group(long id, String name, long userId, int actualTicketsCount, boolean isShowLiveChat, long lastMessageTimestamp) {
        this(id, name, userId, actualTicketsCount, 0, isShowLiveChat, lastMessageTimestamp);
    }

    /**
     * All-fields constructor; GroupDao.readEntity passes cursor columns in exactly this argument
     * order.
     */
    public Group(long id, String name, long userId, int actualTicketsCount, int unreadTicketsCount, boolean isShowLiveChat, long lastMessageTimestamp) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.actualTicketsCount = actualTicketsCount;
        this.unreadTicketsCount = unreadTicketsCount;
        this.isShowLiveChat = isShowLiveChat;
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The owner of the group. */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getActualTicketsCount() {
        return actualTicketsCount;
    }

    public void setActualTicketsCount(int actualTicketsCount) {
        this.actualTicketsCount = actualTicketsCount;
    }

    public int getUnreadTicketsCount() {
        return unreadTicketsCount;
    }

    public void setUnreadTicketsCount(int unreadTicketsCount) {
        this.unreadTicketsCount = unreadTicketsCount;
    }

    /**
     * Both getters return the same flag; GroupDao.bindValues uses getIsShowLiveChat.
     */
    public boolean getIsShowLiveChat() {
        return isShowLiveChat;
    }

    public boolean isShowLiveChat() {
        return isShowLiveChat;
    }

    public void setIsShowLiveChat(boolean isShowLiveChat) {
        this.isShowLiveChat = isShowLiveChat;
    }

    public long getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    /**
     * Compares only the id, so a Group built with the no-argument constructor counts as public
     * until its id is set.
     */
    public boolean isPublic() {
        return id == 0;
    }
}
