/*
 * Declares the links screen's data source: saving one changed link and supplying the current list.
 */
package app.links;

import app.ui.contract.ResourceProvider;

import java.util.List;

import org.talnefen.messenger.database.database.Link;

public interface LinksView extends ResourceProvider {
    void updateLink(Link link);

    List<Link> getLinks();
}
