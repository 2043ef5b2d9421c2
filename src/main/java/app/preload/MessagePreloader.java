/*
 * A placeholder chat item for a preloading entry rather than a real message. It reports object
 * type 2, id -1, user id 0 and an empty user name. It is neither a message nor an attachment, yet
 * it counts as delivered and loaded. After construction only timestamp and messageId can change;
 * ticketId stays fixed.
 */
package app.preload;

import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;

public final class MessagePreloader implements ChatItem {

    public long messageId;
    public long timestamp;
    public final long ticketId;

    public MessagePreloader(long timestamp, long ticketId) {
        this.timestamp = timestamp;
        this.ticketId = ticketId;
    }

    @Override
    public MessageObserver getChatAdaptedUpdateObserver() {
        // Returns null, and the setter ignores its argument, so no observer is ever attached.
        return null;
    }

    @Override
    public long getMessageId() {
        return this.messageId;
    }

    @Override
    public long getTicketId() {
        return this.ticketId;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public boolean isAttachment() {
        return false;
    }

    @Override
    public boolean isDelivered() {
        return true;
    }

    @Override
    public boolean isMessage() {
        return false;
    }

    @Override
    public boolean isMetadataLoaded() {
        return true;
    }

    @Override
    public void setChatAdaptedUpdateObserver(MessageObserver observer) {
    }

    @Override
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MessagePreloader(timestamp=" + timestamp + ", ticketId=" + ticketId
                + ", id=" + getId() + ", messageId=" + messageId + ')';
    }

    @Override
    public long getId() {
        // Every instance reports the same id, -1.
        return -1L;
    }

    // object type of a message preloader item
    @Override
    public int getObjectType() {
        return 2;
    }

    @Override
    public long getUserId() {
        return 0L;
    }

    @Override
    public String getUserName() {
        return "";
    }
}
