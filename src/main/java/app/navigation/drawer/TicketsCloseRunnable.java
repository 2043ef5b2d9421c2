/*
 * Reapplies the navigation view's colours, then sets its ticketsReady flag if there is no tickets
 * fragment, or otherwise asks the fragment's presenter, if any, to hide its empty state.
 */
package app.navigation.drawer;

import app.tickets.TicketsPresenterView;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;

public final class TicketsCloseRunnable implements Runnable {
    public final NavigationView navigationView;

    public TicketsCloseRunnable(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        NavigationView navigationView = this.navigationView;
        // Runs before the fragment checks, in every case.
        navigationView.applyColors();
        TicketsView ticketsFragment = navigationView.ticketsFragment;
        // Remember the request until the tickets fragment exists
        if (ticketsFragment == null) {
            navigationView.ticketsReady = true;
        }
        // A fragment without a presenter leaves ticketsReady untouched and does nothing more.
        if (ticketsFragment != null) {
            TicketsPresenterView presenter = ticketsFragment.presenter;
            if (presenter != null) {
                presenter.hideEmptyState();
            }
        }
    }
}
