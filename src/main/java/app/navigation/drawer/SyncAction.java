/*
 * Callback passed to the model's account load. Once the profile arrives, it tells the presenter's
 * view that the tickets are hidden.
 */
package app.navigation.drawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SyncAction extends Lambda<Unit> implements Function0<Unit> {
    public final TicketsPresenter presenter;

    public SyncAction(TicketsPresenter ticketsPresenter) {
        super(0);
        this.presenter = ticketsPresenter;
    }

    @Override
    public Unit invoke() {
        presenter.view.onTicketsHidden();
        return Unit.INSTANCE;
    }
}
