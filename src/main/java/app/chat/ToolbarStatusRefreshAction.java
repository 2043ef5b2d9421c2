package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Updates the toolbar and the status from meta, then lets the scroll button follow the list.
 */
public final class ToolbarStatusRefreshAction extends Lambda implements Function0 {
    public final ChatPresenter owner;

    public ToolbarStatusRefreshAction(ChatPresenter owner) {
        super(0);
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.owner.updateToolbar();
        this.owner.updateStatusFromMeta();
        this.owner.view.onContentLoaded();
        return Unit.INSTANCE;
    }
}
