package org.talnefen.messenger.activity.secure;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.nav.intents.ActivityHost;
import app.nav.intents.NotificationLauncher;
import app.secure.BiometricPresenter;
import app.secure.BiometricView;
import app.secure.FingerprintPresenter;
import app.secure.SecureScreenView;
import app.security.BaseSecureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.talnefen.messenger.R;

/**
 * The PIN screen: sets up a new PIN (entered twice), asks for it to unlock the app, and counts down
 * the 30 s block after three wrong entries. Unlocking with biometrics goes through
 * BiometricPresenter (Android 9 and up) or FingerprintPresenter.
 */
public final class SecureView extends BaseSecureActivity implements SecureScreenView, ActivityHost {
    public enum PinState {
        NEW_CODE, CONFIRM_CODE, ENTRY, BLOCK, DATA_RESTORATION_ENTRY
    }

    private static final int PIN_LENGTH = 4;
    private static final int REQUEST_DEVICE_CREDENTIAL = 150;
    /** What the PIN settings (request 24) take as "the PIN is set". */
    public static final int RESULT_PIN_SET = 207;

    public BiometricView presenter;
    private PinState state = PinState.ENTRY;
    private boolean inputEnabled = true;
    private TextView titleView;
    private TextView messageView;
    private TextView statusView;
    private ViewGroup dotsView;
    private ImageButton clearButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, SecureView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme holds the keypad's clear and fingerprint icons (drawablePinClear, drawablePinFingerprint).
        applyTheme(false, false);
        setContentView(R.layout.activity_secure);
        titleView = findViewById(R.id.secure_title);
        messageView = findViewById(R.id.secure_message);
        statusView = findViewById(R.id.secure_status);
        dotsView = findViewById(R.id.secure_dots);
        clearButton = findViewById(R.id.secure_clear);
        presenter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new BiometricPresenter(this) : new FingerprintPresenter(this);
        ViewGroup keypad = findViewById(R.id.secure_keypad);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View key = keypad.getChildAt(i);
            Object digit = key.getTag();
            if (digit != null) {
                key.setOnClickListener(v -> {
                    if (inputEnabled && state != PinState.BLOCK) {
                        presenter.setRetryCount(Integer.parseInt(digit.toString()));
                    }
                });
            }
        }
        clearButton.setOnClickListener(v -> presenter.requestAuthentication());
        presenter.loadAvatar((CircleImageView) findViewById(R.id.secure_avatar));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    /** Back on the PIN asked after a return leaves the app, as home does: the screen under it stays covered. */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("REQUIRED_AUTHORIZATION_AFTER_RESUME", false)) moveTaskToBack(true);
        else super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device credential replaces the PIN after a permanent biometric lockout.
        if (requestCode == REQUEST_DEVICE_CREDENTIAL && resultCode == RESULT_OK) {
            presenter.setCriticalFailure(true);
            refresh();
        }
    }

    @Override
    public int getRetryCount() {
        return PIN_LENGTH;
    }

    @Override
    public void setState(PinState state) {
        // The end of a block takes the keys back (the third wrong PIN left them off).
        inputEnabled |= this.state == PinState.BLOCK && state != PinState.BLOCK;
        this.state = state;
        String key;
        switch (state) {
            case NEW_CODE:
                key = "pinNewCode";
                break;
            case CONFIRM_CODE:
                key = "pinConfirmCode";
                break;
            case BLOCK:
                key = "pinBlocked";
                break;
            case DATA_RESTORATION_ENTRY:
                key = "pinRestoreEntry";
                break;
            default:
                key = "pinEntry";
        }
        titleView.setText(getString3(key));
        if (state != PinState.BLOCK) {
            statusView.setText("");
        }
    }

    @Override
    public PinState getState() {
        return state;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
    }

    @Override
    public void setTitleRes(int id) {
        titleView.setText(id);
    }

    /** Shows how many wrong entries were made in a row (none: nothing). */
    @Override
    public void setMessageRes(int wrongAttempts) {
        messageView.setText(wrongAttempts == 0 ? "" : getString3("pinWrongAttempts") + " " + wrongAttempts);
    }

    @Override
    public void setIcon(Drawable icon) {
        clearButton.setImageDrawable(icon);
    }

    /** Three wrong entries block the input for the given number of seconds. */
    @Override
    public void setProgress(int wrongAttempts, int blockSeconds) {
        messageView.setText(getString3("pinWrongAttempts") + " " + wrongAttempts);
        statusView.setText(getString3("seconds_to_wait_left") + " " + blockSeconds);
    }

    @Override
    public void hideKeyboard() {
        bindViews(titleView);
    }

    @Override
    public void hideKeyboard3() {
        hideKeyboard();
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivityForResult(intent, REQUEST_DEVICE_CREDENTIAL);
    }

    /**
     * The last step of an unlock that went through a worker thread (biometrics, the device
     * credential, or the data restore after the PIN): the main screen opens.
     */
    @Override
    public void refresh() {
        // The unlock starts the wrong-PIN count anew, as a right PIN does (SecurePresenter.checkPin).
        presenter.showDialog();
        onUnlocked();
    }

    /** False while an entered PIN is being checked or saved. */
    @Override
    public void setLoading(boolean enabled) {
        inputEnabled = enabled;
    }

    /** The PIN was accepted: input stops while it is saved. */
    @Override
    public void showError() {
        inputEnabled = false;
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setStatus(String message) {
        statusView.setText(message);
    }

    @Override
    public void setPinLength(int length) {
        for (int i = 0; i < dotsView.getChildCount(); i++) {
            dotsView.getChildAt(i).setEnabled(i < length);
        }
    }

    /**
     * A PIN set up for the PIN settings (started for a result) returns RESULT_PIN_SET to them; an
     * unlock over a screen asking for the PIN after resume uncovers it; an unlock at the start opens
     * what MainActivity opens for an unlocked start (the main screen, or the pushed ticket or QR).
     * SecureExitAction is the PIN screen's exit: it clears the settings and starts anew.
     */
    @Override
    public void onUnlocked() {
        if (getCallingActivity() != null) {
            setResult(RESULT_PIN_SET);
        } else if (!getIntent().getBooleanExtra("REQUIRED_AUTHORIZATION_AFTER_RESUME", false)) {
            new NotificationLauncher(this).handleIntent(getIntent(), false);
        }
        finish();
    }
}
