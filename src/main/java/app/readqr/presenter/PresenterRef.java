/*
 * Holds the scanning presenter for QrErrorHandler; startScanning builds a new one on each call.
 */
package app.readqr.presenter;

public final class PresenterRef {
    public final ScannerPresenter presenter;

    public PresenterRef(ScannerPresenter presenter) {
        this.presenter = presenter;
    }
}
