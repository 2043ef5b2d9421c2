/*
 * Receives a message list as an untyped result, wraps it in a MessagesAction and gives it to the
 * presenter's view through runWhenReady. A result that is not a List fails at the cast, and a null
 * result fails the parameter check.
 */
package app.chat;

import java.util.List;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;

public final class MessagesCallback implements ValueCallback {
    public final ChatPresenter chatController;

    public MessagesCallback(ChatPresenter chatController) {
        super();
        this.chatController = chatController;
    }

    @Override
    public final void accept(Object result) {
        ChatPresenter presenter = this.chatController;
        List messages = (List)result;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(messages, "messages");
        presenter.view.runWhenReady(new MessagesAction(presenter, messages));
    }
}
