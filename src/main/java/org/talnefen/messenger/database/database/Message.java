/*
 * Holds one chat message together with its delivery, decryption and sync state, and fetches
 * related rows lazily. Attachments, the sender's contact and the ticket are looked up on first
 * access through a DatabaseService obtained from Koin, then cached in public fields. Some setters
 * mark the object as changed so a caller can tell whether it needs saving, and markHasNoChanges
 * resets that flag. Delivery changes are pushed to an attached MessageObserver, and the mention
 * checks decide whether a given user is addressed.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model2.ChatItem;
import app.chat.model2.SyncableItem;
import app.announcement.MentionIdToName;
import app.chat.listener.MessageObserver;

import java.util.List;

public class Message implements ChatItem, SyncableItem {


    public String message;

    /**
     * Gson reads and writes this field under the name request_id.
     */
    @com.google.gson.annotations.SerializedName("request_id")
    public long sendTimestamp;

    public long ticketId;

    /**
     * Gson maps this to message_id. It is also the id notifyUpdate checks and the key for
     * attachment lookups.
     */
    @com.google.gson.annotations.SerializedName("message_id")
    public long id;

    public int type;

    // Message types: 0 - content, 1 - announcement.
    public static final int CONTENT = 0;
    public static final int ANNOUNCEMENT = 1;

    /**
     * Values held in decryptionMessageStatus.
     */
    public static final int DECRYPTION_STATUS_NOT_SET = 0;
    public static final int DECRYPTION_STATUS_PLAIN_TICKET = 1;
    public static final int DECRYPTION_STATUS_ANNOUNCEMENT = 2;
    public static final int DECRYPTION_STATUS_DECRYPTED = 3;
    public static final int DECRYPTION_STATUS_ENCRYPTED = 4;
    public String parsedText; // Not set by the constructor.


    // Состояние доставки сообщения:
    // 0 - доставлено
    // 1 - отправляется
    // 2 - не отправлено
    private int delivered;

    /**
     * Starts true, so a new message counts as changed until markHasNoChanges is called. Only the
     * setters for decryption status, decrypted flag, delivery, sync string and timestamp set it
     * again; setters such as setMessage or setTicketId leave it alone.
     */
    private boolean hasChanges = true;

    public MessageObserver chatAdaptedUpdateObserver;

    public MentionIdToName parsedMentions; // Not set by the constructor.

    public String getServerMentions() {
        return serverMentions;
    }

    public void setServerMentions(String serverMentions) {
        this.serverMentions = serverMentions;
    }

    public int getDecryptionMessageStatus() {
        return decryptionMessageStatus;
    }

    private void notifyUpdate() {
        // Fires only when the observer is bound to this message id, so an observer now serving
        // another message is not told about this one.
        if (chatAdaptedUpdateObserver != null && chatAdaptedUpdateObserver.getMessageId() == id) {
            chatAdaptedUpdateObserver.onItemUpdated(this);
        }
    }

    public void setDecryptionMessageStatus(int decryptionMessageStatus) {
        // Setting the current value again neither marks changes nor writes the field.
        if (this.decryptionMessageStatus != decryptionMessageStatus) {
            markHasChanges();
            this.decryptionMessageStatus = decryptionMessageStatus;
        }
    }

    public int decryptionMessageStatus;
    public String serverMentions;

    public List<Attachment> getAttachments() {
        // Loaded by message id and cached. A null result is not kept, so the lookup repeats on the
        // next call; invalidate forces a reload.
        if (attachments == null) {
            attachments = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findAttachmentsByMessageId(id);
        }
        return attachments;
    }

    public List<Attachment> attachments;

    public boolean getIsDecrypted() {
        return isDecrypted;
    }

    public void setIsDecrypted(boolean isDecrypted) {
        if (this.isDecrypted != isDecrypted) {
            markHasChanges();
            this.isDecrypted = isDecrypted;
        }
    }

    public boolean isDecrypted;

    @Override
    public String getUserName() {

        // The contact is cached in the public contact field. When the lookup finds nothing the
        // field stays null, and later calls query again.
        if (contact != null) return contact.getUserName();

        Contact found = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findContactById(userId);
        contact = found;

        if (found == null) {
            return null;
        }

        return found.getUserName();

    }

    public String getUserPicture() {

        if (contact != null) return contact.getPictureSrc();

        Contact found = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findContactById(userId);
        contact = found;

        if (found == null) {
            // Returns the literal text "null", not a null reference, when there is no contact or
            // no picture.
            return "null";
        }

        if (found.getPictureSrc() == null) {
            return "null";
        }

        return found.getPictureSrc();

    }

    public Contact contact;

    @Override
    public long getMessageId() {
        return this.id;
    }

    @Override
    public void setMessageId(long messageId) {
        this.id = messageId;
    }

    public String getParsedText() {
        return parsedText;
    }

    public void setParsedText(String parsedText) {
        this.parsedText = parsedText;
    }

    public MentionIdToName getParsedMentions() {
        return parsedMentions;
    }

    public void setParsedMentions(MentionIdToName parsedMentions) {
        this.parsedMentions = parsedMentions;
    }


    public int getType() {
        return type;
    }

    public boolean isAnnouncement() {
        return type == ANNOUNCEMENT;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setChatAdaptedUpdateObserver(MessageObserver chatAdaptedUpdateObserver) {
        this.chatAdaptedUpdateObserver = chatAdaptedUpdateObserver;
    }

    @Override
    public MessageObserver getChatAdaptedUpdateObserver() {
        return chatAdaptedUpdateObserver;
    }

    public int getDelivered() {
        return delivered;
    }

    @Override
    public boolean isDelivered() {
        return this.delivered == 0;
    }

    public boolean isDeliveringFailed() {
        return this.delivered == 2;
    }

    public boolean isSending() {
        return this.delivered == 1;
    }

    public void setDelivered(int delivered) {
        // Unlike the other change-tracking setters, this one also notifies the observer, after
        // storing the new value so onItemUpdated sees it.
        if (this.delivered != delivered) {
            markHasChanges();
            this.delivered = delivered;
            notifyUpdate();
        }
    }

    public String getDescription() {
        return "[Mes id=" + id + "; " + ticketId + "; " + syncString + "]";
    }

    public String syncString;

    @Override
    public String getSyncString() {
        return syncString;
    }

    @Override
    public int getObjectType() { return 0; }

    /**
     * Sets only the stored fields. Parsed text, parsed mentions, decryption status, attachments,
     * contact and ticket stay unset, and hasChanges stays true.
     */
    public Message(long id, String message, int type, long timestamp, long sendTimestamp, String mentions, String serverMentions, boolean isDecrypted, long ticketId, long userId, int delivered, String syncString) {
        this.id = id;
        this.message = message;
        this.type = type;
        this.timestamp = timestamp;
        this.sendTimestamp = sendTimestamp;
        this.mentions = mentions;
        this.serverMentions = serverMentions;
        this.isDecrypted = isDecrypted;
        this.ticketId = ticketId;
        this.userId = userId;
        this.delivered = delivered;
        this.syncString = syncString;
    }

    public Message() {

    }


    public void setSyncString(String syncString) {
        // True when exactly one of old and new is null, or both are non-null and differ. For
        // example, "a" to "a" or null to null changes nothing, while null to "a" marks changes.
        if (this.syncString == null && syncString != null || syncString == null && this.syncString != null || this.syncString != null && !this.syncString.equals(syncString)) {
            markHasChanges();
            this.syncString = syncString;
        }
    }

    public boolean getHasChanges() {
        return hasChanges;
    }

    private void markHasChanges() {
        hasChanges = true;
    }

    public void markHasNoChanges() {
        hasChanges = false;
    }

    /**
     * Checks whether the given item is the same message with the same mentions.
     *
     * @param item item to check is equal
     * @return is equal or not
     */
    public boolean same(ChatItem item) {

        if (!(item instanceof Message)) {
            return false;
        }

        Message m = (Message) item;

        // m has static type Message, so this calls the Message overload rather than recursing.
        return same(m) && mentionsSame(m);

    }

    private boolean mentionsSame(Message m) {

        boolean parsedMentionsAreOk = true;

        if (parsedMentions != null || m.parsedMentions != null) {
            // Both sides null counts as matching. If only one side is null, or the texts differ,
            // the mentions differ.
            if (parsedMentions == null || m.parsedMentions == null || !parsedMentions.text.equals(m.parsedMentions.text)) {
                parsedMentionsAreOk = false;
            }
        }

        boolean serverMentionsAreOk = true;

        if (serverMentions != null || m.serverMentions != null) {
            if (serverMentions == null || m.serverMentions == null || !serverMentions.equals(m.serverMentions)) {
                serverMentionsAreOk = false;
            }
        }

        return parsedMentionsAreOk && serverMentionsAreOk;
    }

    public boolean same(Message message) {
        // When this text is null, the result depends only on whether the other text is also null;
        // id, user and ticket are not compared in that case.
        if (this.message == null) {
            return message.message == null;
        }
        return this.id == message.id
                && this.message.equals(message.message)
                && this.userId == message.userId
                && this.ticketId == message.ticketId;
    }

    /**
     * Matches userId only as a whole space-separated token. With "12 345 6", id 345 hits the
     * middle case and id 6 the end case, but id 34 matches nothing and returns false.
     */
    private boolean checkHasMentions(String mentionsWiden, String userId) {

        // Check when text only mention
        if (mentionsWiden.equals(userId)) {
            return true;
        }

        // Check when mention at beginning of message
        if (mentionsWiden.startsWith(userId + " ")) {
            return true;
        }

        // Check when mention at end of message
        if (mentionsWiden.endsWith(" " + userId)) {
            return true;
        }

        // Check when mention at middle of message
        if (mentionsWiden.contains(" " + userId + " ")) {
            return true;
        }

        return false;
    }

    private boolean checkHasParsedMention(long userId) {
        if (parsedMentions == null) {
            return false;
        }

        // The id is compared against the map's values, not its keys.
        return parsedMentions.names.containsValue(userId);
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    @Deprecated
    public String mentions;

    public boolean hasMention(long userId) {
        // Announcements, and messages without server mentions, use parsedMentions. Otherwise only
        // the server list is checked and parsedMentions is ignored.
        if (isAnnouncement()) {
            return checkHasParsedMention(userId);
        }

        if (serverMentions == null) {
            return checkHasParsedMention(userId);
        }

        String userIdStr = String.valueOf(userId);
        return checkHasMentions(serverMentions, userIdStr);

    }

    @Override
    @NonNull
    public String toString() {
        // Text and parsed mentions appear as hash codes, or -1 when null, rather than as their
        // content.
        int hash1 = message == null ? -1 : message.hashCode();
        int hash2 = parsedMentions == null ? -1 : parsedMentions.hashCode();

        return "id=" + id + " ticketId=" + ticketId + " userId=" + userId + " text=" + hash1 + "(" + hash2 + ") " + serverMentions + " @ " + timestamp + ", IsDecrypted=" + getIsDecrypted() + " IsDelivered=" + delivered + ", sync=" + syncString;
    }

    public long timestamp;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (this.timestamp != timestamp) {
            markHasChanges();
            this.timestamp = timestamp;
        }
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    @Override
    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long userId;

    public void invalidate() {
        // Reloads every time, replacing any cached list, unlike the lazy check in getAttachments.
        attachments = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findAttachmentsByMessageId(id);
    }

    @Override
    public boolean isAttachment() { return false; }
    @Override
    public boolean isMessage() { return true; }

    @Override
    public boolean isMetadataLoaded() {
        // A message built with the no-argument constructor has null text and userId 0, so it is
        // not yet loaded.
        return getMessage() != null && userId != 0;
    }

    @Nullable
    public Ticket getTicket() {

        // Cached like attachments: a null lookup result is retried on the next call.
        if (ticket == null) {
            ticket = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findTicketById(ticketId);
        }

        return ticket;
    }

    public Ticket ticket;

}
