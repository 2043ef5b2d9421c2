/*
 * Answers every Material navigation item selection with true, which marks the item as selected,
 * and holds no state, so INSTANCE can be shared.
 */
package app.navigation.drawer;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

public final class EmptyNavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public static final EmptyNavigationItemListener INSTANCE = new EmptyNavigationItemListener();

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }
}
