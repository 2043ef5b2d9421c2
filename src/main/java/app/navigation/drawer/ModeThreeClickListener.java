/*
 * On a click, hands tab 3 and a TicketsAltTintRunnable, which gives menu_response_check visibility
 * 0 and the groups icon and all_text the secondary colour, to runWithTab.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ModeThreeClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ModeThreeClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        navigationView.runWithTab(3, new TicketsAltTintRunnable(navigationView));
    }
}
