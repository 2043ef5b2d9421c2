/*
 * On a click, asks the navigation view's presenter to open the search; with no presenter the click
 * is ignored.
 */
package app.navigation.drawer;

import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ChatClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ChatClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        // Read when the click arrives, so a presenter set after construction is used.
        NavigationContract presenter = navigationView.presenter;
        if (presenter != null) {
            presenter.openSearch();
        }
    }
}
