/*
 * Runnable whose run makes the navigation view reapply its colours; ModeOneClickListener passes it
 * to runWithTab with tab 1.
 */
package app.navigation.drawer;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class NavigationRefreshRunnable implements Runnable {
    public final NavigationView navigationView;

    public NavigationRefreshRunnable(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        NavigationView navigationView = this.navigationView;
        navigationView.applyColors();
    }
}
