package app.chat;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Meta;

import app.chat.model2.ChatItem;
import app.ui.contract.ScreenHost;

/**
 * Callbacks for the chat list screen. onChatLoaded and onChatItemsLoaded accept lists of any
 * ChatItem subtype.
 */
public abstract interface ChatListContract extends ScreenHost {
  public abstract void clearList();

  public abstract void dismissOverlays();

  public abstract void onMessageRead(long messageId);

  /** The chat is shown again after the ticket's state changed on the server. */
  public abstract void refreshToolbar();

  public abstract void onChatLoaded(Meta meta, List<? extends ChatItem> items);

  public abstract void showContacts(List<? extends Contact> contacts);

  public abstract void showLoading();

  public abstract void onChatItemsLoaded(List<? extends ChatItem> items);
}
