package app.links;

import app.ticket.pager.LinkAdapter;
import app.async.UiThreads;

/**
 * Refreshes the links screen: empty state, background preview lookups, then adapter creation or a
 * list swap.
 */
public final class LinkUpdateTask implements Runnable {
    public final LinksPresenterImpl presenter;

    @Override
    public final void run() {
        // With no cached links, the empty view is shown only if a fresh fetch is also empty.
        // In that case nothing further runs; otherwise the fetched links are used.
        if (presenter.links.isEmpty()) {
            presenter.links = presenter.fetchLinks();
            if (presenter.links.isEmpty()) {
                presenter.view.showEmptyView();
                return;
            }
        }
        presenter.view.hideEmptyView();

        // Loads the link previews in the background.
        UiThreads.submitWeak(presenter, null, new LinkPreviewTask(presenter.links, presenter), 1);

        // Initialize the adapter.
        if (presenter.adapter == null) {
            presenter.adapter = new LinkAdapter(presenter.view.getActivity(), presenter.links, presenter);
            presenter.adapter.onLinkClick = new LinkClickHandler(presenter);
        } else {
            // The preview task above keeps the list it was given, not this newly fetched one.
            presenter.links = presenter.fetchLinks();
            presenter.adapter.links = presenter.links;
        }
        presenter.view.showAdapter(presenter.adapter);
    }

    public LinkUpdateTask(LinksPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
