/*
 * Declares what the links presenter asks of its screen: toggling the empty state, showing the link
 * adapter and running work on the UI thread.
 */
package app.links;

import app.ticket.pager.LinkAdapter;
import app.ui.contract.ActivityBridge;

public interface LinksHostView extends ActivityBridge {
    void showEmptyView();

    void hideEmptyView();

    void showAdapter(LinkAdapter adapter);

    void runOnUiThread(Runnable runnable);
}
