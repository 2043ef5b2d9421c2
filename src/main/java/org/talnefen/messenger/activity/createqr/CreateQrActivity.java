/*
 * Screen that shows a QR code for transferring the private key, with a status text under it. The
 * presenter is created together with the activity and drives the view through setMessage,
 * updateQrImage and close. onCreate applies the theme colours, hands this activity to the shared
 * ContextProvider, finds the two views and draws the first bitmap. BaseActivity.keyTransferQrOpen
 * is set in onCreate and cleared in onDestroy. onStart may open the secure view before starting
 * the presenter, and onStop stops it with presenter.onDestroy.
 */
package org.talnefen.messenger.activity.createqr;

import android.graphics.Bitmap;
import org.koin.java.KoinJavaComponent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.ContextProvider;
import app.core.ThemeResolver;
import app.keytransfer.QrPresenter;
import app.keytransfer.TransferKeyPresenter;
import app.keytransfer.TransferKeyView;
import app.security.BaseActivity;
import app.security.reauth.SecureViewLauncher;
import app.ui.SwipeBackActivity;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Reflection;

/**
 * Activity that can display QR code containing private key.
 */
public final class CreateQrActivity extends SwipeBackActivity implements TransferKeyView, KoinComponent {

    public final QrPresenter presenter = new TransferKeyPresenter(this);

    public ImageView qrImage;
    public TextView qrStatus;

    @Override public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and passed to the theme call, so this screen is not slideable.
        slideable = false;
        super.onCreate(savedInstanceState);
        ThemeResolver.INSTANCE.applyThemeForMode(this, true, slideable);
        setContentView(R.layout.activity_transfer_private_key);
        getWindow().setStatusBarColor(((app.theme.api.ThemeResolver) getKoin().get(
                Reflection.getOrCreateKotlinClass(app.theme.api.ThemeResolver.class),
                null, null))
                .getThemeData(androidx.appcompat.R.attr.colorPrimaryDark));
        getWindow().setNavigationBarColor(((app.theme.api.ThemeResolver) getKoin().get(
                Reflection.getOrCreateKotlinClass(app.theme.api.ThemeResolver.class),
                null, null))
                .getThemeData(R.attr.colorNavBar));
        ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).setContext(this);
        setTitle(getString3("transfer_private_key"));

        // Both views must be found before refreshQrImage, which writes into qrImage, and before
        // any setMessage call.
        qrImage = findViewById(R.id.imgGeneratedQr);
        qrStatus = findViewById(R.id.txvQrGenerationStatus);
        BaseActivity.keyTransferQrOpen = true;

        refreshQrImage();
    }

    @Override public void onDestroy() {
        BaseActivity.keyTransferQrOpen = false;
        super.onDestroy();
    }

    @Override public void onStart() {
        SecureViewLauncher launcher = new SecureViewLauncher();
        if (launcher.shouldShowSecureView(this)) launcher.openSecureView(this);
        super.onStart();
        presenter.onStart();
    }

    /**
     * Pairs with presenter.onStart in onStart, so the presenter is started and stopped with each
     * visible period of the activity.
     */
    @Override public void onStop() {
        presenter.onDestroy();
        super.onStop();
    }

    @Override public void close() {
        finish();
        applyExitTransition();
    }

    @Override public void setMessage(String message) {
        qrStatus.setText(message);
    }

    @Override public void updateQrImage() {
        refreshQrImage();
    }

    /**
     * A null bitmap from the presenter leaves the image already shown in place.
     */
    public final void refreshQrImage() {
        Bitmap bitmapOriginal = presenter.createQrBitmap();
        if (bitmapOriginal != null) {
            qrImage.setImageBitmap(bitmapOriginal);
        }
    }
}
