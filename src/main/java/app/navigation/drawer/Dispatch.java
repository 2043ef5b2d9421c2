/*
 * Wraps one of two presenter actions as a no-argument Kotlin function, chosen by action: 0
 * refreshes ticket visibility and 1 opens the group the model has selected. presenter is cast to
 * TicketsPresenter, which queues instances through view.runOnTickets.
 */
package app.navigation.drawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Dispatch extends Lambda<Unit> implements Function0<Unit> {
    public final int action;
    public final Object presenter;

    public Dispatch(int i, Object obj) {
        super(0);
        this.action = i;
        this.presenter = obj;
    }

    @Override
    public final Unit invoke() {
        int i = this.action;
        if (i == 0) {
            ((TicketsPresenter) this.presenter).updateTicketsVisibility();
            return Unit.INSTANCE;
        } else if (i == 1) {
            ((TicketsPresenter) this.presenter).openGroup(((TicketsPresenter) this.presenter).model.getGroupId());
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
