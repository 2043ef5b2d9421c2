/*
 * Activity that shows a QR code scanner and hands its behaviour to a presenter chosen from a
 * boolean intent extra: KeyTransferPresenter when opened as a key receiver, ReadQRPresenter
 * otherwise. createIntent writes that extra, and onCreate reads it back under the same key,
 * defaulting to false. Lifecycle callbacks, permission results, activity results and back
 * navigation are forwarded to the presenter. The presenter drives the screen back through the
 * MvpView methods such as setResultData and finishScreen. A static flag on App marks the screen as
 * open from onCreate until onDestroy.
 */
package org.talnefen.messenger.activity.readqr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.readqr.presenter.KeyTransferPresenter;
import app.readqr.presenter.MvpView;
import app.readqr.presenter.PresenterView;
import app.readqr.presenter.ReadQRPresenter;
import app.security.BaseActivity;

import com.budiyev.android.codescanner.CodeScannerView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.app.App;

public class ReadQRView extends BaseActivity implements MvpView {
    public PresenterView presenter;
    public CodeScannerView scannerView;

    public TextView repeatRequestView;

    public boolean isReceiver;

    /**
     * The extra key must match the one read in onCreate; changing only one of them makes every
     * launch fall back to the non-receiver presenter.
     */
    public static Intent createIntent(Context context, boolean isKeyReceiver) {
        Intent intent = new Intent(context, ReadQRView.class);
        intent.putExtra("org.talnefen.messenger.activity.readqr.IS_RECEIVER=", isKeyReceiver);

        return intent;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.setResult(resultCode);

    }

    /**
     * Goes only to the base activity's onActivityResult, unlike the override below, which also
     * passes the result on to the presenter.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void bindViews(){
        scannerView = findViewById(R.id.activity_read_qr_code_scanner);
        repeatRequestView = findViewById(R.id.activity_read_qr_resend_text);
    }

    /**
     * Needs bindViews to have run and isReceiver to be set first; the resend link is visible and
     * clickable only for receivers, and otherwise its listener is cleared so the hidden view
     * cannot start a request.
     */
    public final void updateRepeatRequest() {
        if(!isReceiver) {
            repeatRequestView.setVisibility(View.GONE);
            repeatRequestView.setOnClickListener(null);
        } else {
            repeatRequestView.setVisibility(View.VISIBLE);
            repeatRequestView.setOnClickListener(repeatClickListener);
        }
        repeatRequestView.setText(getString3("repeat_request"));
    }

    /**
     * Checks for null because onDestroy clears the presenter, and a click could still arrive after
     * that.
     */
    public final View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter != null) presenter.requestKeyTransfer();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the screen closes only if the presenter ends it, for example
        // through finishScreen.
        presenter.onBackRequested();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reset before super.onCreate and later passed to applyTheme along with true.
        themeFlag = false;
        super.onCreate(savedInstanceState);


        App.readQrScreenOpen = true;
        isReceiver = getIntent().getBooleanExtra("org.talnefen.messenger.activity.readqr.IS_RECEIVER=", false);

        if(isReceiver) {
            presenter = new KeyTransferPresenter(this);
        }
        else
            presenter = new ReadQRPresenter(this);

        applyTheme(true, themeFlag);
        setContentView(R.layout.readqrcode);
        applyWindowColors();
        // Views exist only after setContentView, and updateRepeatRequest below relies on both
        // these views and isReceiver.
        bindViews();
        // Back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString3("readQR"));

        updateRepeatRequest();

    }

    @Override
    public void onDestroy() {
        if(presenter != null){
            presenter.onPause();
            presenter = null;
        }
        // Pairs with the true set in onCreate.
        App.readQrScreenOpen = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        presenter.onStop();
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        presenter.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        presenter.onDestroy();
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        presenter.onBackRequested();
        // Returning true marks up navigation as handled, so the toolbar arrow goes through the
        // same presenter path as the back key.
        return true;
    }

    @Override
    public void finishScreen() {
        finish();
        applyExitTransition();
    }

    @Override
    public void setResultData(int resultCode, Intent data) {
        this.setResult(resultCode, data);
    }

}
