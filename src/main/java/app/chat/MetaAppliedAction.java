package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs on the view once new meta is in the adapter: the toolbar and the status panel show it.
 */
public final class MetaAppliedAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChatPresenter presenter;

    public MetaAppliedAction(ChatPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Unit invoke() {
        presenter.updateToolbar();
        presenter.updateStatusFromMeta();
        return Unit.INSTANCE;
    }
}
