/*
 * Click handler that resets the chat's scroll controller offset to 0 and then asks the chat view
 * to update its unread state. The update runs after the reset.
 */
package app.chat;

import android.view.View;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.internal.Intrinsics;

public final class UnreadResetClickListener implements View.OnClickListener {
  public final ChatView chatView;

  public UnreadResetClickListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void onClick(final View view) {
    final ChatView chatView = this.chatView;
    final ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    final ScrollFabController scrollController = chatView.getScrollController();
    scrollController.scrollOffset = 0;
    chatView.updateUnreadState();
  }
}
