/*
 * Handles a failed QR scan by recording the exception under "qrreader". When a presenter reference
 * is given, the scanning screen also shows a general error, returns the cancel result code with a
 * localized message, and closes. Without a reference, only the recording happens.
 */
package app.qr;

import android.content.Intent;

import app.localization.LocalizedStrings;
import app.readqr.presenter.GeneralErrorTask;
import app.readqr.presenter.MvpView;
import app.readqr.presenter.PresenterRef;
import app.readqr.presenter.ScannerPresenter;

import org.talnefen.messenger.activity.readqr.ReadQRView;
import org.talnefen.messenger.helper.qr.QRReadException;

import com.budiyev.android.codescanner.ErrorCallback;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class QrErrorHandler implements ErrorCallback {
    public final QrScanner scanner;
    public final PresenterRef owner;

    public QrErrorHandler(QrScanner scanner, PresenterRef owner) {
        this.scanner = scanner;
        this.owner = owner;
    }

    @Override
    public final void onError(final Exception exception) {
        QrScanner scanner = this.scanner;
        PresenterRef ref = this.owner;
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(exception, "it");
        KoinHolder.getTracker(scanner).recordException("qrreader", exception);
        Throwable e = new QRReadException(exception);
        if (ref != null) {
            ScannerPresenter scannerPresenter = ref.presenter;
            Intrinsics.checkNotNullParameter(scannerPresenter, "this$0");
            if (scannerPresenter.getMvpView() != null) {
                e.getMessage();
            }
            // getMvpView is read again before each step, so a view that goes away midway just
            // skips the remaining steps.
            MvpView mvpView = scannerPresenter.getMvpView();
            if (mvpView != null) {
                ((ReadQRView) mvpView).runOnUiThread(new GeneralErrorTask(scannerPresenter));
            }
            Intent intent = new Intent();
            MvpView mvpView2 = scannerPresenter.getMvpView();
            // RESULT_MESSAGE carries the localized "readQRGeneralError" text, or null when no view
            // can supply it.
            intent.putExtra("RESULT_MESSAGE", mvpView2 == null ? null : ((LocalizedStrings) mvpView2).getLocalizedString("readQRGeneralError"));
            MvpView mvpView3 = scannerPresenter.getMvpView();
            if (mvpView3 != null) {
                // The result is set before finish so the calling activity receives it.
                int resultCode = scannerPresenter.getCancelResultCode();
                ((ReadQRView) mvpView3).setResult(resultCode, intent);
            }
            MvpView mvpView4 = scannerPresenter.getMvpView();
            if (mvpView4 != null) {
                ReadQRView readQRView = (ReadQRView) mvpView4;
                readQRView.finish();
                readQRView.applyExitTransition();
            }
        }
    }
}
