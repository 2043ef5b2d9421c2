/*
 * Callbacks that pass a chat item with its position, for detaching a row and for rebinding it.
 */
package app.chat.holder;

import app.chat.model2.ChatItem;

public interface ChatItemListener {
     void onItemDetached(ChatItem chatItem, int position);

     void updateItem(ChatItem chatItem, int position);
}
