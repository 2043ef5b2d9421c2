/*
 * Click handler that asks the chat view's presenter to send the current draft.
 */
package app.chat;

import android.view.View;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.internal.Intrinsics;

public final class PresenterActionClickListener implements View.OnClickListener {
  public final ChatView chatView;

  public PresenterActionClickListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void onClick(View view) {
    ChatView chatView = this.chatView;
    ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    ChatPresenter chatPresenter = chatView.getChatPresenter();
    // A null presenter means none is attached yet, so the click is dropped and nothing is sent.
    if (chatPresenter != null) {
      chatPresenter.sendDraft();
    }
  }
}
