/*
 * Runnable that hands the chat view a ChatPresenterCallback through runWhenReady. The toolbar
 * update therefore goes through that scheduling instead of being called directly.
 */
package app.chat;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUpdateRunnable implements Runnable {
  public final ChatView chatView;

  public ViewUpdateRunnable(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void run() {
    final ChatView chatView = this.chatView;
    final ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    chatView.runWhenReady(new ChatPresenterCallback(chatView));
  }
}
