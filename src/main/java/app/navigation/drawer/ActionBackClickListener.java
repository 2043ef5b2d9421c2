/*
 * On a click, starts a text search on the navigation view's search state when one is set, then
 * scrolls the view's list to the top.
 */
package app.navigation.drawer;

import android.view.View;

import app.search.SearchState;
import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ActionBackClickListener implements View.OnClickListener {
    public final NavigationView navigationView;

    public ActionBackClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view) {
        NavigationView navigationView = this.navigationView;
        SearchState searchController = navigationView.searchController;
        // A null search state skips only the search, not the scroll.
        if (searchController != null) {
            searchController.startTextSearch();
        }
        navigationView.scrollListToTop();
    }
}
