/*
 * On a click, asks the presenter, if set, to clear its selection, then tells the tickets fragment,
 * if present, to reset its scroll position.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;

public final class TicketsResetClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public TicketsResetClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        NavigationContract presenter = navigationView.presenter;
        if (presenter != null) {
            presenter.clearSelection();
        }
        // Checked separately, so a missing presenter doesn't stop the scroll reset, nor a missing
        // fragment the clear.
        TicketsView ticketsFragment = navigationView.ticketsFragment;
        if (ticketsFragment != null) {
            ticketsFragment.resetScrollPosition();
        }
    }
}
