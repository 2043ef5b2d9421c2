/*
 * Toggles the drawer at gravity 8388611 on each click: if a drawer with that gravity exists and is
 * visible it is closed, otherwise the code tries to open it.
 */
package app.navigation.drawer;

import org.talnefen.messenger.R;
import android.view.View;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.view.drawerlayout.DrawerLayoutWithDragMargins;


public final class DrawerToggleListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public DrawerToggleListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        DrawerLayoutWithDragMargins drawerLayout = (DrawerLayoutWithDragMargins) navigationView.findViewById(R.id.drawer_layout);
        View drawerView = drawerLayout.findDrawerWithGravity(8388611);
        // A missing drawer counts as not visible and so leads to the open branch.
        if (drawerView != null ? drawerLayout.isDrawerVisible(drawerView) : false) {
            ((DrawerLayoutWithDragMargins) navigationView.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        } else {
            // The layout and drawer are looked up afresh here instead of reusing drawerLayout and
            // drawerView.
            DrawerLayoutWithDragMargins drawerLayout1 = (DrawerLayoutWithDragMargins) navigationView.findViewById(R.id.drawer_layout);
            View drawerView1 = drawerLayout1.findDrawerWithGravity(8388611);
            if (drawerView1 == null) {
                // Reached only when no drawer has gravity 8388611; the message names the gravity
                // through gravityToString.
                throw new IllegalArgumentException(new StringBuilder("No drawer view found with gravity ")
                        .append(DrawerLayoutWithDragMargins.gravityToString(8388611)).toString());
            }
            drawerLayout1.openDrawer(drawerView1, true);
        }
    }
}
