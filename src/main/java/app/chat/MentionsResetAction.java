package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs on the view after a contact named in the draft's mentions changed: the toolbar's draft
 * line is prepared again with the new names.
 */
public final class MentionsResetAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChatPresenter presenter;

    public MentionsResetAction(ChatPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Unit invoke() {
        presenter.refreshToolbar();
        return Unit.INSTANCE;
    }
}
