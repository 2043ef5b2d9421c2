/*
 * A no-argument Kotlin function that asks the chat view's presenter to update the toolbar and
 * returns Unit. It does nothing when the presenter is null.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.activity.chat.ChatView;

public final class ChatPresenterCallback extends Lambda implements Function0 {
  public final ChatView chatView;

  public ChatPresenterCallback(ChatView chatView) {
    super(0);
    this.chatView = chatView;
  }

  @Override
  public Object invoke() {
    ChatPresenter chatPresenter = this.chatView.getChatPresenter();
    if (chatPresenter != null) {
      chatPresenter.updateToolbar();
    }
    return Unit.INSTANCE;
  }
}
