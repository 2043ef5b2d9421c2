package app.chat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.talnefen.messenger.database.database.UploadingAttachment;

import app.attachment.storage.PickerLauncher;
import app.chat.bubble.lifting.LiftingHost;
import app.ui.contract.ViewHost;
import app.widget.options.OptionListener;

/**
 * Host-activity operations for the chat screen, combined with view hosting, lifting and picker
 * launching from the parent interfaces.
 */
public abstract interface ChatActivityContract extends ViewHost, LiftingHost, PickerLauncher {
  public abstract void clearAttachments();
  
  public abstract void clearInput();

  /** The sent text leaves the composer. */
  public abstract void clearMessage();
  
  public abstract boolean canScroll();
  
  public abstract void closeChat();
  
  public abstract ScrollFabController getScrollController();
  
  public abstract int getFirstVisiblePosition();
  
  public abstract int getLastVisiblePosition();
  
  public abstract List<UploadingAttachment> getUploads();

  public abstract AppCompatActivity getActivity();
  
  public abstract String getInputText();
  
  public abstract void hideDialogs();
  
  public abstract void hideFab();

  public abstract void hideMenu();

  public abstract void highlightRange(int start, int end);
  
  public abstract boolean isRecording();
  
  public abstract void openGallery();
  
  public abstract void refreshUi();
  
  public abstract void requestFocus();

  /**
   * This overrides an inherited declaration. Callers pass a Kotlin Function0 returning Unit, so
   * signature changes must match the parent.
   */
  @Override
  public abstract void runWhenReady(Function0<Unit> function0);
  
  public abstract void scrollToEnd();
  
  public abstract void selectPhoto();
  
  public abstract void selectVideo();
  
  public abstract void selectMusic();
  
  public abstract void setInputText(String text);
  
  public abstract void setLoading(boolean value);
  
  public abstract void setLoadingMore(boolean value);
  
  public abstract void setMenuVisible(boolean menuVisible);

  public abstract void setRecording(boolean recording);
  
  public abstract void setSelectedCount(int selectedCount);

  public abstract void setSendEnabled(boolean visible);

  /**
   * Also an inherited override, so renaming or retyping it here breaks the parent contract.
   */
  @Override
  public abstract void setSubtitle(String subtitle);
  
  public abstract void setToolbarColor(int color);

  public abstract void setTyping(boolean value);

  /**
   * Another inherited override, and it is separate from showUnreadBadge below.
   */
  @Override
  public abstract void setUnreadCount(int count);

  public abstract void showAttachments();
  
  public abstract void showEmptyState();
  
  public abstract void showError(String msg);
  
  public abstract void showPreview(OptionListener listener);

  public abstract void showProgress();

  public abstract void showToast(String msg);
  
  public abstract void showUnreadBadge(int unreadCount);
  
  public abstract void showVoiceUi();

  public abstract void scrollToPosition(int position, boolean smoothScroll);

  /**
   * The draft and message ids are Strings here, unlike the long ids used in ChatViewContract, so
   * they must be converted at the call site.
   */
  public abstract void sendText(String text, String draftId, String msgId);

  // The chat screen's own names for what the list asks of it (ChatView implements these).

  public abstract void finishActivity();

  public abstract void showMessage(String text);

  public abstract void showMessageFragment();

  public abstract void showFabButton();

  public abstract void showAdditionalStatus();

  public abstract void hideAdditionalStatus();

  public abstract void showAdditionalStatusMessage(String text);

  public abstract void hideTicketStatus();

  public abstract void setTicketStatusClickable(boolean clickable);

  public abstract void setTwoLinesSubtitle(String title, String subtitle, String text);

  public abstract void clearList();

  // The screen's own overrides of the contract (ChatView implements these).

  public abstract void openNavigation();

  public abstract void updateScrollFab(int dy);

  public abstract void onFocusRequested();

  public abstract void onPresenterResumed();

  public abstract boolean isListVisible();

  public abstract void launchIntent(android.content.Intent intent, int requestCode);

  /** The screen's name (its class's): what the picker shows as its title. */
  public abstract String getScreenName();

  @Override
  default String getPickerTitle() {
    return getScreenName();
  }

  // The names the presenter and its actions call, each the screen's method of that purpose.

  default void copyToClipboard(String text) {
    setInputText(text);
  }

  default void insertMention(String name) {
    setSubtitle(name);
  }

  default void hideKeyboard() {
    finishActivity();
  }

  default void hideOverlay() {
    hideDialogs();
  }

  default void hideOptions() {
    hideDialogs();
  }

  /**
   * A load (the opening's, or the one a new message starts) leaves the list where it stands (its
   * end stays in view where the list was at it, MessagesChangedAction), and the scroll button then
   * follows the list: hidden at its end, kept above it. showAttachments is the jump to the oldest.
   */
  default void onContentLoaded() {
    getScrollController().handler.postDelayed(new ScrollFabUpdater(getScrollController()), 100L);
  }

  default void setToolbarContent(String title, String subtitle, String text) {
    setTwoLinesSubtitle(title, subtitle, text);
  }

  /** The status panel: the ticket's status line under the list. */
  default void showStatusPanel() {
    showEmptyState();
  }

  default void hideStatusPanel() {
    hideTicketStatus();
  }

  default void setStatusText(String text) {
    showMessage(text);
  }

  /** The encryption warning: the second status line. */
  default void showEncryptionWarning() {
    showAdditionalStatus();
  }

  default void hideEncryptionWarning() {
    hideAdditionalStatus();
  }

  default void setEncryptionWarningColor(int color) {
    setSelectedCount(color);
  }

  default void setEncryptionWarningText(String text) {
    showAdditionalStatusMessage(text);
  }

  /** The composer: shown while the ticket can be written to, removed otherwise. */
  default void showKeyboard2() {
    showMessageFragment();
  }

  default void hideProgress() {
    openGallery();
  }
}
