/*
 * Navigation callbacks the PIN presenter calls for PIN setup and for its cancellation.
 */
package app.pelvitra;

import app.ui.contract.ViewHost;

public interface PelviTraNavigator extends ViewHost {
    void onPinSetupCancelled();

    void showPinSetup();
}
