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
  
  public abstract boolean canScroll();
  
  public abstract void closeChat();
  
  public abstract ScrollFabController getScrollController();
  
  public abstract int getScrollPosition2();
  
  public abstract int getUnreadCount();
  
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

  public abstract void updateItem(int position, boolean payload);

  /**
   * The draft and message ids are Strings here, unlike the long ids used in ChatViewContract, so
   * they must be converted at the call site.
   */
  public abstract void sendText(String text, String draftId, String msgId);
}
