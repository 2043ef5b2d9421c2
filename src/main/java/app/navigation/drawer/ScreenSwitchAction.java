/*
 * When invoked, tells the owner TicketsPresenter's view that the screen changed and, only if the
 * presenter's filterIndex is then 3, asks that view to show the tickets page.
 */
package app.navigation.drawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScreenSwitchAction extends Lambda implements Function0 {
    public final TicketsPresenter owner;

    public ScreenSwitchAction(TicketsPresenter owner) {
        // Arity 0, matching Function0.
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        owner.view.onScreenChanged();
        TicketsPresenter presenter = owner;
        if (presenter.filterIndex == 3) {
            presenter.view.showTicketsPage();
        }
        return Unit.INSTANCE;
    }
}
