/*
 * Runnable that jumps the message list to a fixed adapter position without animation. It then
 * updates the bubble controller's date label.
 */
package app.chat;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.view.BlockableRecyclerView;

import app.chat.bubble.BubbleController;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToPositionTask implements Runnable {
  public final ChatView chatView;
  public final int position;

  public ScrollToPositionTask(ChatView chatView, int position) {
    this.chatView = chatView;
    this.position = position;
  }

  @Override
  public final void run() {
    ChatView chatView = this.chatView;
    int position = this.position;
    ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    ((BlockableRecyclerView) chatView.findViewById(R.id.recyclerMessages))
        .scrollToPosition(position);
    // The date label is refreshed right after the scroll request. If bubbleController was never
    // assigned, this throws instead of skipping the update, so the task must run only after the
    // chat view sets it.
    BubbleController bubbleController = chatView.bubbleController;
    if (bubbleController != null) {
      bubbleController.updateDateLabel();
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("bubbleController");
    throw null;
  }
}
