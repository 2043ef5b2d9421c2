/*
 * Runs after a layout pass to record the main bubble's vertical bounds on the chat's
 * BubbleController. It refreshes the bubble's label when the controller is already marked dirty.
 * It then removes itself from the view tree observer of the dialog_chat_time view.
 */
package app.chat;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import app.chat.bubble.BubbleController;
import org.talnefen.messenger.activity.chat.ChatView;

public final class BubbleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ChatView chatView;

  public BubbleLayoutListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void onGlobalLayout() {
    ChatView chatView = this.chatView;

    BubbleController bubbleController = chatView.bubbleController;
    if (bubbleController == null) {
      Intrinsics.throwUninitializedPropertyAccessException("bubbleController");
      throw null;
    }
    int top = bubbleController.mainBubble.getTop();
    bubbleController.minVisibleTop = top;
    // Example: top 40 px and height 60 px give pendingOffset 100; with density 2.625 the offset is
    // (int) 15.75 = 15, so bottomBound is 115.
    bubbleController.pendingOffset = top + bubbleController.mainBubble.getHeight();
    // The bottom bound lies 6dp below the bubble.
    bubbleController.bottomBound = (int) (Resources.getSystem().getDisplayMetrics().density * 6)
        + bubbleController.pendingOffset;
    // If dirty is not yet set, this pass only sets it. A pass that finds dirty already true
    // refreshes the label.
    if (bubbleController.dirty) {
      bubbleController.refreshLabel();
    } else {
      bubbleController.dirty = true;
    }
    ((TextView) chatView.findViewById(R.id.dialog_chat_time))
        .getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
