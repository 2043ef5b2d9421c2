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
  public abstract void refreshAttachments();
  
  public abstract void clearInput();

  /** The sent text leaves the composer. */
  public abstract void clearMessage();
  
  public abstract boolean canScroll();
  
  public abstract void showFabButton();
  
  public abstract ScrollFabController getScrollController();
  
  public abstract int getFirstVisiblePosition();
  
  public abstract int getLastVisiblePosition();
  
  public abstract List<UploadingAttachment> getUploads();

  public abstract AppCompatActivity getActivity();
  
  public abstract String getInputText();
  
  public abstract void hideOptions();
  
  public abstract void hideFab();

  public abstract void highlightRange(int start, int end);
  
  public abstract boolean isRecording();
  
  /** The composer: shown while the ticket can be written to, removed otherwise. */
  public abstract void hideMessageFragment();
  
  public abstract void refreshUi();
  
  public abstract void onFocusRequested();

  /**
   * This overrides an inherited declaration. Callers pass a Kotlin Function0 returning Unit, so
   * signature changes must match the parent.
   */
  @Override
  public abstract void runWhenReady(Function0<Unit> function0);
  
  /** The draft line under the title goes (the list is emptied before a ticket's messages load again). */
  public abstract void hideDraftLine();
  
  public abstract void selectPhoto();
  
  public abstract void selectVideo();
  
  public abstract void selectMusic();
  
  public abstract void copyToClipboard(String text);
  
  public abstract void setLoading(boolean value);
  
  public abstract void setTicketStatusClickable(boolean clickable);
  
  public abstract void setMenuVisible(boolean menuVisible);

  public abstract void setRecording(boolean recording);
  
  public abstract void setEncryptionWarningColor(int color);

  public abstract void setSendEnabled(boolean visible);

  /**
   * Also an inherited override, so renaming or retyping it here breaks the parent contract.
   */
  @Override
  public abstract void insertMention(String name);
  
  public abstract void setStatusColor(int color);

  public abstract void setTyping(boolean value);

  /**
   * Another inherited override, and it is separate from showUnreadBadge below.
   */
  @Override
  public abstract void setUnreadCount(int count);

  public abstract void showAttachments();
  
  /** The status panel: the ticket's status line under the list. */
  public abstract void showStatusPanel();
  
  public abstract void setStatusText(String text);
  
  public abstract void showPreview(OptionListener listener);

  public abstract void showToast(String msg);
  
  public abstract void showUnreadBadge(int unreadCount);
  
  public abstract void showVoiceUi();

  public abstract void scrollToPosition(int position, boolean smoothScroll);

  public abstract void setTwoLinesSubtitle(String title, String subtitle, String text);

  public abstract void hideKeyboard();

  public abstract void showMessageFragment();

  /** The encryption warning: the second status line. */
  public abstract void showEncryptionWarning();

  public abstract void hideEncryptionWarning();

  public abstract void setEncryptionWarningText(String text);

  public abstract void hideStatusPanel();

  public abstract void openNavigation();

  public abstract void updateScrollFab(int dy);

  public abstract void onPresenterResumed();

  public abstract boolean isListVisible();

  public abstract void launchIntent(android.content.Intent intent, int requestCode);

  /**
   * A load (the opening's, or the one a new message starts) leaves the list where it stands (its
   * end stays in view where the list was at it, MessagesChangedAction), and the scroll button then
   * follows the list: hidden at its end, kept above it. showAttachments is the jump to the oldest.
   */
  default void onContentLoaded() {
    getScrollController().handler.postDelayed(new ScrollFabUpdater(getScrollController()), 100L);
  }
}
