/*
 * Function0 that sets finished on the presenter's LoadingState and then calls
 * refreshLoadingStatus, in that order, returning Unit.
 */
package app.tickets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshTicketsAction extends Lambda<Unit> implements Function0<Unit> {
    public final TicketsPresenter presenter;

    public RefreshTicketsAction(TicketsPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Unit invoke() {
        this.presenter.loadingState.markFinished();
        this.presenter.refreshLoadingStatus();
        return Unit.INSTANCE;
    }
}
