/*
 * Screen-level services a chat row can call back into, covering list edits, contact and profile
 * lookups, secret-chat state and date formatting settings.
 */
package app.chat.holder;

import app.session.DateFormatter;

import org.talnefen.messenger.database.database.Contact;

public interface ChatViewCallbacks extends ChatContext {
     int getItemCount2();

     void deleteItem(int position);

     Contact findContactById(long id);

     void openUserProfile(String userName);

     boolean isSecretChat();

     DateFormatter getChatSettings();
}
