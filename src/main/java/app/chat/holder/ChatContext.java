/*
 * Abstracts the host of chat row holders, giving them the activity, a chat item by position, a
 * ticket id and a secret-mode flag.
 */
package app.chat.holder;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.model2.ChatItem;

public interface ChatContext {
    AppCompatActivity getActivity();

    ChatItem getChatAt(int i);

    long getTicketId();

    boolean isSecret();
}
