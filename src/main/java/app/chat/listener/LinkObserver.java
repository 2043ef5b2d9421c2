/*
 * Callback receiving an added Link, plus a link id getter.
 */
package app.chat.listener;

import org.talnefen.messenger.database.database.Link;

public interface LinkObserver {

    void onLinkAdded(Link link);

    long getLinkId();

}
