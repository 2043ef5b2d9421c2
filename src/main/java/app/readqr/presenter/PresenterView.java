package app.readqr.presenter;

import app.ui.contract.ScreenHost;
import app.ui.contract.result.ActivityResultListener;

/**
 * Lifecycle and permission callbacks that the scanning presenters receive from the screen.
 */
public interface PresenterView extends ScreenHost, ActivityResultListener {
    void onRequestPermissionsResult(int i, String[] strArr, int[] iArr);

    void requestKeyTransfer();

    /** The scanning presenters take a result under handleActivityResult. */
    void handleActivityResult(int requestCode, int resultCode, android.content.Intent data);

    /** Back or Up on the scan screen: the scan is cancelled and the screen closes (refreshScreen). */
    default void onBackRequested() {
        refreshScreen();
    }

    @Override
    default void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }
}
