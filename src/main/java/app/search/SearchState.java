/*
 * Tracks which of four search modes the ticket list is in and pushes each change to a navigation
 * view and a ticket listener. The methods reset, startTextSearch and stepBack each adjust the mode
 * and the listener, then end with refreshView. refreshView reads getTitle and isSearching to
 * redraw the view. The view and the listener may be null, and each call on them is skipped in that
 * case.
 */
package app.search;

import androidx.annotation.NonNull;

import app.navigation.drawer.NavigationContract;
import app.tickets.TicketsPresenterView;

public final class SearchState {
    public final NavigationContract view;
    public final TicketsPresenterView listener;
    @NonNull
    public SearchState.SearchMode mode;
    public String queryText;
    public String pendingQuery;
    public String groupName;
    public long selectedId;
    /**
     * Set by the constructor, so it refers to the most recently built SearchState.
     */
    public static SearchState current;

    /**
     * Returns to NO_SEARCH from any mode and clears the query and the selection.
     * setRefreshing(false) is sent only when a search was active, while clearResults is sent every
     * time.
     */
    public final void reset() {
        selectedId = -1L;
        queryText = null;

        if (mode != SearchState.SearchMode.NO_SEARCH) {
            mode = SearchMode.NO_SEARCH;
            TicketsPresenterView listener = this.listener;
            if (listener != null) {
                listener.setRefreshing(false);
            }
        }

        TicketsPresenterView listener = this.listener;
        if (listener != null) {
            listener.clearResults();
        }

        refreshView();
    }

    /**
     * Leaves the user part of a search. USER_SEARCH drops to NO_SEARCH and stops refreshing, and
     * TEXT_USER_SEARCH becomes TEXT_SEARCH. NO_SEARCH and TEXT_SEARCH keep their mode, and
     * progress is shown in every case.
     */
    public final void startTextSearch() {
        selectedId = -1L;

        switch (mode) {
            case USER_SEARCH:
                mode = SearchMode.NO_SEARCH;
                TicketsPresenterView listener = this.listener;
                if (listener != null) {
                    listener.setRefreshing(false);
                }
                break;
            case TEXT_USER_SEARCH:
                mode = SearchMode.TEXT_SEARCH;
                break;
        }

        TicketsPresenterView listener = this.listener;
        if (listener != null) {
            listener.showProgress();
        }

        refreshView();
    }

    /**
     * Undoes the text part of a search. TEXT_SEARCH falls to NO_SEARCH with refreshing stopped,
     * TEXT_USER_SEARCH falls to USER_SEARCH, and other modes stay. The pending query is dropped in
     * all cases.
     */
    public final void stepBack() {
        pendingQuery = null;
        switch (mode) {
            case TEXT_SEARCH: {
                mode = SearchMode.NO_SEARCH;
                TicketsPresenterView listener = this.listener;
                if (listener != null) {
                    listener.setRefreshing(false);
                }
                break;
            }
            case TEXT_USER_SEARCH: {
                mode = SearchMode.USER_SEARCH;
            }
        }

        TicketsPresenterView listener = this.listener;
        if (listener != null) {
            listener.showTitle("");
        }

        refreshView();
    }

    public SearchState(NavigationContract view, TicketsPresenterView listener) {
        this.view = view;
        this.listener = listener;
        mode = SearchMode.NO_SEARCH;
        selectedId = -1L;
        current = this;
    }

    /**
     * Only the two user modes add the query, so group Sales with query bob gives Sales - bob.
     * String concatenation writes a null part as the text null. The other modes fall back to an
     * empty string when no group is set.
     */
    @NonNull
    public final String getTitle() {
        switch (mode) {
            case NO_SEARCH: {
                if (groupName == null) {
                    return "";
                }
                return groupName;
            }
            case USER_SEARCH: {
                return groupName + " - " + queryText;
            }
            case TEXT_USER_SEARCH: {
                return groupName + " - " + queryText;
            }

            default:
                if (groupName == null) {
                    return "";
                }
                return groupName;
        }
    }

    public final boolean isSearching() {
        return mode != SearchMode.NO_SEARCH;
    }

    /**
     * NO_SEARCH and TEXT_SEARCH call showLoading, while the two user modes call refresh instead.
     * The drawer is enabled only in NO_SEARCH, and each mode sends the current title with the
     * searching flag.
     */
    public final void refreshView() {
        switch (mode) {
            case NO_SEARCH: {
                NavigationContract view = this.view;
                if (view != null) {
                    view.showMessage(getTitle(), isSearching());
                }
                if (view != null) {
                    view.showLoading();
                }
                if (view != null) {
                    view.setDrawerEnabled(true);
                }
                break;
            }
            case TEXT_SEARCH: {
                NavigationContract view = this.view;
                if (view != null) {
                    view.showMessage(getTitle(), isSearching());
                }
                if (view != null) {
                    view.showLoading();
                }
                if (view != null) {
                    view.setDrawerEnabled(false);
                }
                break;
            }
            case USER_SEARCH: {
                NavigationContract view = this.view;
                if (view != null) {
                    view.showMessage(getTitle(), isSearching());
                }
                if (view != null) {
                    view.refresh();
                }
                if (view != null) {
                    view.setDrawerEnabled(false);
                }
                break;
            }
            case TEXT_USER_SEARCH: {
                NavigationContract view = this.view;
                if (view != null) {
                    view.showMessage(getTitle(), isSearching());
                }
                if (view != null) {
                    view.refresh();
                }
                if (view != null) {
                    view.setDrawerEnabled(false);
                }
                break;
            }
        }
    }

    /**
     * Any group change redraws the view at once, so the title follows the new name.
     */
    public final void setGroupName(@NonNull String group) {
        groupName = group;
        refreshView();
    }

    public enum SearchMode {
        NO_SEARCH,
        USER_SEARCH,
        TEXT_SEARCH,
        TEXT_USER_SEARCH;
    }
}
