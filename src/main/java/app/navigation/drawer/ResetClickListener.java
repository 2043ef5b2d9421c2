/*
 * On a click, scrolls the navigation view's list to the top and nothing more; unlike the two back
 * listeners it starts no text search.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ResetClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ResetClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        navigationView.scrollListToTop();
    }
}
