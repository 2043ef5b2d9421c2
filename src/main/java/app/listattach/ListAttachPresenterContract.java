package app.listattach;

import app.ui.contract.ScreenHost;

/**
 * Presenter side of the list attach screen. It declares nothing beyond ScreenHost.
 */
public interface ListAttachPresenterContract extends ScreenHost {
}
