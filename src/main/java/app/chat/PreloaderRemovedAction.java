package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs when the "loading older messages" row has left the timeline: the list shows the change.
 */
public final class PreloaderRemovedAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChatPresenter presenter;

    public PreloaderRemovedAction(ChatPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Unit invoke() {
        new MessagesChangedAction(presenter).invoke();
        return Unit.INSTANCE;
    }
}
