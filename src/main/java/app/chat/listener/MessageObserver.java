/*
 * Callback receiving an updated ChatItem, plus a message id getter.
 */
package app.chat.listener;

import app.chat.model2.ChatItem;

public interface MessageObserver {
    void onItemUpdated(ChatItem item);

    long getMessageId();
}
