/*
 * On a click, hands tab 0 and a TicketsTintRunnable, which gives list_zero visibility 0 and the
 * delayed icon and delayed_text the secondary colour, to runWithTab.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ModeZeroClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ModeZeroClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        navigationView.runWithTab(0, new TicketsTintRunnable(navigationView));
    }
}
