package app.chat;

import android.net.Uri;

import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

import app.core.model.ValueCallback;
import app.chat.bubble.timeline.AttachmentSessionIdProvider;
import app.ui.contract.ResourceProvider;

/**
 * Chat screen operations keyed by long message ids. Resources and attachment session ids come
 * through the inherited interfaces.
 */
public abstract interface ChatViewContract extends ResourceProvider, AttachmentSessionIdProvider {
  /** Puts a failed message back in the ticket's send queue. */
  public abstract void resendMessage(Message message);

  public abstract void saveAttachment(Attachment attachment, Uri uri);

  public abstract boolean canReply();

  public abstract void clearDraft();

  public abstract void deleteMessage(long messageId);

  public abstract void dismissDialogs();

  /** The ticket's deadline (alarm date), 0 without meta. */
  public abstract long getDeadline();

  public abstract MessageDraft getDraft();

  /** The third toolbar line (the deadline). */
  public abstract String getDeadlineText();

  /**
   * A boxed Long, so callers must handle null, unlike the primitive ids returned elsewhere.
   */
  public abstract Long getDraftId();

  public abstract long getLastMessageId();

  public abstract Meta getMeta();

  public abstract Message getMessage(long messageId);

  public abstract long getNextId(long messageId);

  public abstract List<Message> getMessages();

  public abstract Message getCurrentMessage();

  /**
   * Also boxed, so null is a possible result.
   */
  public abstract Long getSelectedId();

  public abstract String getTitle();

  public abstract String getSubtitle();

  /** Sends every failed message of the ticket again. */
  public abstract void resendAllFailed();

  public abstract boolean hasMoreMessages();

  /** A secret ticket whose key is missing: its messages cannot be decrypted. */
  public abstract boolean hasUndecryptableMessages();

  public abstract boolean hasPrivateKey();

  /**
   * Meta and messages arrive through separate callbacks, and this contract fixes no order between
   * them.
   */
  public abstract void loadMessages(ValueCallback<Meta> metaCallback, ValueCallback<List<Message>> messagesCallback);

  /**
   * Deletes a message of the ticket (and its scheduled send).
   */
  public abstract void deleteMessage(long ticketId, long messageId);

  public abstract void onMessageClicked(long messageId);

  public abstract void onMessageLongClicked(long messageId);

  /**
   * The two arrays follow Android's permission result layout and are matched by index.
   */
  public abstract void onRequestPermissionsResult(String[] permissions, int[] grantResults);

  /** The ticket's meta is read again after its messages changed. */
  public abstract void refreshMeta();

  public abstract void saveDraft(MessageDraft draft);

  public abstract void scrollToBottom();

  public abstract void scrollToMessage(long messageId);

  /** The ticket now on screen (the app's current ticket). */
  public abstract void setTicket(long ticketId);

  /**
   * The final flag has no name that explains it, so check the implementation before passing a
   * value.
   */
  public abstract void sendMessage(long id, String text, boolean value);

  public abstract void setMeta(Meta meta);

  public abstract void showAttachmentMenu();

  public abstract void showFailedStatus();

  public abstract void showSentStatus();

  public abstract void updateDraftView();

  public abstract java.util.Set<Long> getReadersOf(long messageId);

  public abstract Message getLastMessage();

  public abstract void removeMessage(long currentId);

  public abstract Long findPrevId(long messageId);

  public abstract void detach();

  public abstract void dispose();

  /** True while the chat screen exists (between its creation and its end). */
  public abstract boolean isVisible();

  /** True while the list shows its newest end. */
  public abstract boolean isAtEnd();

  /** A tapped notification opened the ticket: its group becomes the current one, as NotificationLauncher sets it. */
  default void onPushClicked(long groupId) {
    org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).setCurrentGroup(groupId);
  }

  /** loadMessages for the chat screen's raw callbacks (MetaListener, MessagesCallback): the meta and the messages of the ticket. */
  @SuppressWarnings("unchecked")
  default void subscribe(ValueCallback metaCallback, ValueCallback messagesCallback) {
    loadMessages(metaCallback, messagesCallback);
  }

  default void setLastReadId(long id) {
    removeMessage(id);
  }

  /** The ticket's first message. */
  default Message getDraftMessage() {
    return getLastMessage();
  }

  @Override
  default java.util.Set<Long> findSessionIds(long attachmentId) {
    return getReadersOf(attachmentId);
  }

  @Override
  default Long findSessionId(long attachmentId) {
    return findPrevId(attachmentId);
  }
}
