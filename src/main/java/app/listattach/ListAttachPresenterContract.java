package app.listattach;

import app.ui.contract.ScreenHost;

/**
 * Presenter side of the list attach screen: ScreenHost, its resource model, close and release.
 */
public interface ListAttachPresenterContract extends ScreenHost {
    /** Where the screen's strings and drawables come from (ListAttachPresenter: its repository). */
    app.ui.contract.ResourceProvider getModel();

    @Override
    default app.ui.contract.ResourceProvider getResourceProvider() {
        return getModel();
    }

    /** The screen asks to close: it finishes. */
    void onCloseRequested();

    /** Ends the presenter: the chat-opened subscriber it registered is unregistered. */
    void release();
}
