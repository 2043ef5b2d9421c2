/*
 * Presenter for the links screen. Its constructor builds a LinksLoader for the ticket and reads
 * that loader's links right away. start hands a LinkUpdateTask to the host view's runOnUiThread,
 * and the loader doubles as the ResourceProvider that getTranslator returns.
 */
package app.links;

import app.ticket.pager.LinkAdapter;
import app.ui.BaseController;
import app.ui.contract.ResourceProvider;
import java.util.List;
import org.talnefen.messenger.database.database.Link;
import kotlin.jvm.internal.Intrinsics;

public final class LinksPresenterImpl extends BaseController implements LinksPresenter {

    public LinksView model;

    public LinkAdapter adapter;

    public List<? extends Link> links;

    public LinksHostView view;

    public LinksPresenterImpl(LinksHostView linksHostView, long ticketId) {
        Intrinsics.checkNotNullParameter(linksHostView, "mvpView");
        this.view = linksHostView;
        // model has to be assigned before fetchLinks, which reads it on the next line.
        this.model = new LinksLoader(ticketId);
        this.links = fetchLinks();
    }

    @Override
    public void start() {
        // The task is given this presenter, so it can reach the adapter, the links and the view.
        this.view.runOnUiThread(new LinkUpdateTask(this));
    }

    @Override
    public ResourceProvider getTranslator() {
        return this.model;
    }

    public final List<Link> fetchLinks() {
        return this.model.getLinks();
    }

    @Override
    public void destroy() {

    }
}
