/*
 * Listens for a click on behalf of a NavigationView, fetching drawer_layout again on every click
 * rather than keeping a reference to it.
 */
package app.navigation.drawer;

import org.talnefen.messenger.R;
import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.view.drawerlayout.DrawerLayoutWithDragMargins;

/**
 * Closes the drawer at gravity 8388611 first, then calls presenter.openCreateGroup. With a null
 * presenter, only the drawer closes.
 */
public final class DrawerCloseListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public DrawerCloseListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        ((DrawerLayoutWithDragMargins) navigationView.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        // Read at click time, so a presenter set later is used; the cast above throws
        // ClassCastException if drawer_layout is not a DrawerLayoutWithDragMargins.
        NavigationContract presenter = navigationView.presenter;
        if (presenter != null) {
            presenter.openCreateGroup();
        }
    }
}
