package app.links;

import app.ui.contract.ScreenLifecycle;

/**
 * Lifecycle-driven presenter for the links screen, plus an explicit refresh call.
 */
public interface LinksPresenter extends ScreenLifecycle {
    /** The explicit refresh: loads the links and shows them. */
    void start();

    void destroy();
}
