package app.links;

import app.ui.contract.ScreenLifecycle;

/**
 * Lifecycle-driven presenter for the links screen, plus its start (the list's refresh) and destroy.
 */
public interface LinksPresenter extends ScreenLifecycle {
    void start();

    void destroy();
}
