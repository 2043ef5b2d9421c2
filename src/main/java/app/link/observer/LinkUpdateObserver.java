package app.link.observer;

import org.talnefen.messenger.database.database.Link;

/**
 * A view bound to one link (by id) that is shown again when that link's preview changes.
 */
public interface LinkUpdateObserver {

    long getLinkId();

    void onLinkUpdated(Link link);
}
