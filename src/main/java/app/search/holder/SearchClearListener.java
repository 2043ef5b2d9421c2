/*
 * Click handler that empties a search field and then, when SearchHolder.searchController is set,
 * passes that field to its onRightButtonClick.
 */
package app.search.holder;

import android.view.View;

import androidx.annotation.NonNull;

import org.talnefen.messenger.view.search.SearchEditText;

public final class SearchClearListener implements View.OnClickListener {

    public final SearchEditText searchField;

    public SearchClearListener(@NonNull final SearchEditText searchField) {
        this.searchField = searchField;
    }

    @Override
    public final void onClick(@NonNull final View v) {
        this.searchField.setText("");
        final SwipeActionListener searchController;
        // The controller is read at click time, not at construction, so one set later is still
        // used. A null controller skips the callback.
        searchController = SearchHolder.searchController;
        if (searchController != null) {
            searchController.onRightButtonClick(searchField);
        }
    }

}
