/*
 * Common view of a chat entry. It exposes flags for attachment, message, delivery and loaded
 * metadata; ids for the item, ticket, user and message; an object type, a user name and a
 * timestamp. It also has one MessageObserver slot with a setter and a getter.
 */
package app.chat.model2;

import app.chat.listener.MessageObserver;

public interface ChatItem {
    boolean isAttachment();

    boolean isDelivered();

    boolean isMessage();

    boolean isMetadataLoaded();

    void setChatAdaptedUpdateObserver(MessageObserver observer);

    long getTicketId();

    long getUserId();

    MessageObserver getChatAdaptedUpdateObserver();

    int getObjectType();

    long getId();

    long getMessageId();

    String getUserName();

    long getTimestamp();

    void setMessageId(long id);

    void setTimestamp(long timestamp);
}
