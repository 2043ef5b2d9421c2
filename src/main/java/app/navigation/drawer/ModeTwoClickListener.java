/*
 * On a click, hands tab 2 and a TicketsTintAltRunnable, which gives list_two visibility 0 and the
 * profile icon and outtickets_text the secondary colour, to runWithTab.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ModeTwoClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ModeTwoClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        navigationView.runWithTab(2, new TicketsTintAltRunnable(navigationView));
    }
}
