/*
 * Shared lifecycle for the QR scanning screens. onStart binds the view, checks camera permission,
 * then starts scanning, asks for the permission or calls postOnMainThread. The answer to
 * permission request 308 either starts scanning or closes the screen with the subclass cancel
 * code. startScanning builds one QrScanner lazily, configures it and attaches the subclass decode
 * callback; onStop and onResume release and restart its camera preview. Subclasses supply the
 * view, the callback, the cancel code and a resource provider that must be a PermissionView.
 */
package app.readqr.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.permission.PermissionState;
import app.qr.QrErrorHandler;
import app.qr.QrScanner;
import app.qr.ReadCallback;
import app.qr.ReadCallbackAdapter;
import app.ui.BaseView;
import app.ui.SwipeBackActivity;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.ScanMode;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.readqr.ReadQRView;

public abstract class ScannerPresenter extends BaseView implements PresenterView {
    /**
     * Null until startScanning first runs; onResume and onStop do nothing while it is null.
     */
    public QrScanner scanner;

    public abstract ReadCallback createReadCallback();

    public abstract int getCancelResultCode();

    public abstract MvpView getMvpView();

    public abstract void postOnMainThread();

    /**
     * The view argument is not stored here; each subclass keeps its own and returns it from
     * getMvpView.
     */
    public ScannerPresenter(MvpView mvpView) {
    }

    public final void startScanning() {
        // The scanner is built once per presenter. Later calls reuse it but still reapply the
        // settings and attach new callbacks.
        if (this.scanner == null) {
            MvpView mvpView = getMvpView();
            // A null view throws here, so scanning can only start while a view is attached.
            Intrinsics.checkNotNull(mvpView);
            SwipeBackActivity swipeBackActivity = (SwipeBackActivity) mvpView;
            Intrinsics.checkNotNullExpressionValue(swipeBackActivity, "mvpView!!.context");
            MvpView mvpView2 = getMvpView();
            Intrinsics.checkNotNull(mvpView2);
            CodeScannerView codeScannerView = ((ReadQRView) mvpView2).scannerView;
            Intrinsics.checkNotNullExpressionValue(codeScannerView, "mvpView!!.scannerView");
            this.scanner = new QrScanner(swipeBackActivity, codeScannerView);
        }
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            ReadCallback createReadCallback = createReadCallback();
            PresenterRef presenterRef = new PresenterRef(this);
            Intrinsics.checkNotNullParameter(createReadCallback, "onReadCallback");
            // Configure the code scanner, attach the callbacks and start the preview
            CodeScanner codeScanner = qrScanner.scannerView;
            codeScanner.setCamera(CodeScanner.CAMERA_BACK);
            codeScanner.setFormats(CodeScanner.ALL_FORMATS);
            codeScanner.setAutoFocusMode(AutoFocusMode.SAFE);
            // Continuous mode keeps decoding after a hit, which is why both read callbacks guard
            // against handling a code twice.
            codeScanner.setScanMode(ScanMode.CONTINUOUS);
            codeScanner.setAutoFocusEnabled(true);
            codeScanner.setFlashEnabled(false);
            MvpView scanView = getMvpView();
            ((ReadQRView) scanView).scannerView.setFlashButtonVisible(false);
            codeScanner.setDecodeCallback(new ReadCallbackAdapter(createReadCallback));
            codeScanner.setErrorCallback(new QrErrorHandler(qrScanner, presenterRef));
            qrScanner.scannerView.startPreview();
        }
    }

    @Override
    public void handleActivityResult(int i, int i2, Intent intent) {
        MvpView mvpView = getMvpView();
        if (mvpView != null) {
            ((ReadQRView) mvpView).handleActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void refreshScreen() {
        MvpView mvpView = getMvpView();
        if (mvpView != null) {
            ReadQRView readQRView = (ReadQRView) mvpView;
            Intent intent = new Intent();
            intent.putExtra("RESULT_MESSAGE", readQRView.getLocalizedString("readQRCancelled"));
            // Result 115 is set directly, so ReadQRPresenter also closes with 115 here even though
            // its cancel code is 117.
            readQRView.setResult(115, intent);
        }
        MvpView mvpView2 = getMvpView();
        if (mvpView2 != null) {
            ReadQRView readQRView2 = (ReadQRView) mvpView2;
            readQRView2.finish();
            readQRView2.applyExitTransition();
        }
    }

    @Override
    public void onStop() {
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            // Releasing on stop frees the camera; onResume restarts the preview on the same
            // scanner.
            qrScanner.scannerView.releaseResources();
        }
    }

    @Override
    public void onResume() {
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            qrScanner.scannerView.startPreview();
        }
    }

    @Override
    public void onStart() {
        PermissionState permissionState;
        MvpView mvpView = getMvpView();
        if (mvpView != null) {
            ReadQRView readQRView = (ReadQRView) mvpView;
            readQRView.bindViews();
            readQRView.updateRepeatRequest();
        }
        // The cast relies on each subclass returning its model, which implements PermissionView.
        PermissionView permissionView = (PermissionView) getResourceProvider();
        if (permissionView == null) {
            permissionState = null;
        } else {
            permissionState = permissionView.getCameraPermissionStatus();
        }
        // A missing permission state is handled as DENY
        switch ((permissionState == null ? PermissionState.DENY : permissionState).ordinal()) {
            // Ordinal 0 starts scanning at once, 1 requests the camera permission and 2 defers to
            // postOnMainThread; any other ordinal does nothing.
            case 0:
                startScanning();
                return;
            case 1:
                MvpView mvpView2 = getMvpView();
                if (mvpView2 != null) {
                    Activity activity = (ReadQRView) mvpView2;
                    // requestPermissions exists only from API 23; on older devices nothing is
                    // requested and the screen stays open without scanning.
                    if (Build.VERSION.SDK_INT >= 23) {
                        activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 308);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                postOnMainThread();
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        PermissionView permissionView = (PermissionView) getResourceProvider();
        if (permissionView != null) {
            // The result is forwarded to the model for every request code, before request 308 is
            // checked.
            permissionView.handlePermissionResult(permissions, grantResults);
        }
        if (i == 308) {
            // An empty grantResults array, which Android delivers for an interrupted request,
            // counts as denied; 0 is PackageManager.PERMISSION_GRANTED.
            if (!(grantResults.length == 0) && grantResults[0] == 0) {
                startScanning();
                return;
            }
            MvpView mvpView = getMvpView();
            String str = null;
            if (mvpView != null) {
                str = ((SwipeBackActivity) mvpView).getLocalizedString("permissionCameraDenied");
            }
            Intent intent = new Intent();
            intent.putExtra("RESULT_MESSAGE", str);
            // On denial the screen closes with the subclass cancel code, 115 or 117, and the
            // localized "permissionCameraDenied" text.
            MvpView mvpView2 = getMvpView();
            if (mvpView2 != null) {
                ((ReadQRView) mvpView2).setResult(getCancelResultCode(), intent);
            }
            MvpView mvpView3 = getMvpView();
            if (mvpView3 != null) {
                ReadQRView readQRView = (ReadQRView) mvpView3;
                readQRView.finish();
                readQRView.applyExitTransition();
            }
        }
    }
}
