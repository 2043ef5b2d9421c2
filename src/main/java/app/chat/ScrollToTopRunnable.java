/*
 * Does the same as ScrollToPositionTask with the position fixed at 0. It jumps the message list to
 * its first adapter item and then updates the date label.
 */
package app.chat;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.view.BlockableRecyclerView;

import app.chat.bubble.BubbleController;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToTopRunnable implements Runnable {
  public final ChatView chatView;

  public ScrollToTopRunnable(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void run() {
    ChatView chatView = this.chatView;
    ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    ((BlockableRecyclerView) chatView.findViewById(R.id.recyclerMessages))
        .scrollToPosition(0);
    // An unassigned bubbleController throws here, so this must run only after the chat view has
    // set it.
    BubbleController bubbleController = chatView.bubbleController;
    if (bubbleController != null) {
      bubbleController.updateDateLabel();
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("bubbleController");
    throw null;
  }
}
