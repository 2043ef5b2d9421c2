/*
 * Shows an error to the user. The presenter translates the stored code, and the presenter's view
 * shows the translated text as a toast, passing 0 as the duration argument.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowErrorAction extends Lambda implements Function0 {
    public final ChatPresenter chatController;
    public final String errorCode;

    public ShowErrorAction(ChatPresenter chatController, String errorCode) {
        super(0);
        this.chatController = chatController;
        this.errorCode = errorCode;
    }

    @Override
    public Object invoke() {
        ChatPresenter presenter = chatController;
        presenter.view.showToast(presenter.translate(errorCode), 0);
        return Unit.INSTANCE;
    }
}
