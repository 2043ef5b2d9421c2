/*
 * Click handler that, when the chat view has a presenter, shows the attachments panel through the
 * presenter's view and then has the interactor update the draft view. With no presenter the click
 * is ignored.
 */
package app.chat;

import android.view.View;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.internal.Intrinsics;

public final class ComposerClickListener implements View.OnClickListener {
  public final ChatView chatView;

  public ComposerClickListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void onClick(View view) {
    ChatView chatView = this.chatView;
    ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    ChatPresenter chatPresenter = chatView.getChatPresenter();
    if (chatPresenter != null) {
      chatPresenter.getView().showAttachments();
      chatPresenter.getInteractor().updateDraftView();
    }
  }
}
