/*
 * A no-argument Kotlin function that calls ChatPresenter.postRefresh for its presenter and returns
 * Unit. It lets the refresh be passed wherever a Function0 is expected.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshAction extends Lambda implements Function0 {
    public final ChatPresenter chatController;

    public RefreshAction(ChatPresenter chatController) {
        super(0);
        this.chatController = chatController;
    }

    @Override
    public Object invoke() {
        ChatPresenter.postRefresh(this.chatController);
        return Unit.INSTANCE;
    }
}
