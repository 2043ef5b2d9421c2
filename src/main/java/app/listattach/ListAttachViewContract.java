/*
 * View side of the list attach screen, adding nothing to ViewHost.
 */
package app.listattach;

import app.ui.contract.ViewHost;

public interface ListAttachViewContract extends ViewHost {
}
