/*
 * On a click, hands tab 1 and a NavigationRefreshRunnable, whose run calls applyColors on the same
 * view, to the navigation view's runWithTab.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ModeOneClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ModeOneClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        navigationView.runWithTab(1, new NavigationRefreshRunnable(navigationView));
    }
}
