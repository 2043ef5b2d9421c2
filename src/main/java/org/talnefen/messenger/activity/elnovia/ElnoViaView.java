/*
 * Screen that sets a new password from the link that opened it. onCreate builds the presenter from
 * the intent's data string and starts network monitoring, which onDestroy stops. It then wires the
 * submit row, the clear icon and a watcher on the password field, and shows the current connection
 * status. The presenter reads the typed text through getPasswordText and reports back through
 * showError, clearError and showText. showText restarts the app at MainActivity in a fresh task,
 * shows a toast and closes this screen.
 */
package org.talnefen.messenger.activity.elnovia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.elnovia.ElnoViaPresenter;
import app.elnovia.ElnoViaPresenterApi;
import app.elnovia.ElnoViaView2;
import app.elnovia.PasswordVisibilityToggleListener;
import app.elnovia.SubmitClickListener;
import app.core.InputValidator;
import app.core.KeyboardDismisser;
import app.core.NetworkStateTracker;
import app.security.BaseActivity;
import app.ui.connection.ConnectionStatusManager;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

/**
 * Activity in which the user can change password using a link.
 */
public final class ElnoViaView extends BaseActivity implements ElnoViaView2 {
    /** The value its listeners read (SubmitClickListener, PasswordVisibilityToggleListener). */
    public static final int defaultValue = 0;

    /**
     * Built in onCreate from the link, before the text watcher that calls it is attached.
     */
    public ElnoViaPresenterApi presenter;

    /**
     * Created along with the activity and attached to the clear icon in onCreate.
     */
    public View.OnClickListener clearListener = new PasswordVisibilityToggleListener(this);

    @Override public void onCreate(Bundle savedInstanceState) {
        slideable = false;
        applyTheme(false, false);

        super.onCreate(savedInstanceState);

        // The link arrives as the intent's data, and the presenter is built from it before the
        // layout is set.
        String url = getIntent().getDataString();
        assert url != null;

        this.presenter = new ElnoViaPresenter(this, url);

        applyWindowColors();
        setContentView(R.layout.activity_change_password_from_url);

        KeyboardDismisser.install(this);
        NetworkStateTracker.INSTANCE.startMonitoring(this);

        ((TextView) findViewById(R.id.txvNewPassword)).setText(getString("newPassword"));
        ((TextView) findViewById(R.id.txvSubmit)).setText(getString("done"));

        ((RelativeLayout) findViewById(R.id.recSubmitNewPassword)).setOnClickListener(
                new SubmitClickListener(this));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString("password_recovery"));

        ((ImageView) findViewById(R.id.imgClearPassword)).setOnClickListener(clearListener);

        ((EditText) findViewById(R.id.etxPassword)).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Calls presenter.cancel() before every change to the field is applied.
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { presenter.cancel(); }
            // After each change, the clear icon shows only while the field has text, and the
            // validated icon shows only when InputValidator returns 0. For example, typing into an
            // empty field shows the clear icon, and deleting every character hides it again.
            @Override public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    ((ImageView) findViewById(R.id.imgClearPassword)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.imgClearPassword)).setVisibility(View.GONE);
                }
                if(InputValidator.validatePassword(s.toString()) == 0) {
                    ((ImageView) findViewById(R.id.imgPasswordValidated)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.imgPasswordValidated)).setVisibility(View.GONE);
                }
            }
        });

        ((EmailConfirmationStatusBarView) findViewById(R.id.statusBarView))
                .setStatus(ConnectionStatusManager.currentStatus);
    }

    /**
     * Balances startMonitoring in onCreate.
     */
    @Override public void onDestroy() {
        NetworkStateTracker.INSTANCE.stopMonitoring(this);

        super.onDestroy();
    }

    @Override public void hideOverlay() {
        ((ProgressBar) findViewById((R.id.progressBar))).setVisibility(View.VISIBLE);
    }

    @Override public void setChromeVisible(boolean visible) {
        ((ProgressBar) findViewById((R.id.progressBar))).setVisibility(View.INVISIBLE);
    }

    @Override public String getPasswordText() {
        return ((EditText) findViewById(R.id.etxPassword)).getText().toString();
    }

    /**
     * The three flags start MainActivity as the root of a new task, removing this screen and
     * everything below it. The start goes through navigationGuard, which receives the intent check
     * and the start callback; then the given text is shown as a long toast and this activity
     * finishes.
     */
    @Override public void showText(String text) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        navigationGuard.guardNavigation(this, new BaseActivity.AuthorizationIntentCheck(intent), new BaseActivity.StartActivityCallback(this, intent));

        showToast(text, Toast.LENGTH_LONG);

        finish();
        applyExitTransition();
    }

    @Override public void showError(String text) {
        // Hidden until an error shows (and again by clearError).
        ((TextView) findViewById(R.id.txvErrorChangePassword)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txvErrorChangePassword)).setText(text);
    }

    @Override public void clearError() {
        ((TextView) findViewById(R.id.txvErrorChangePassword)).setVisibility(View.GONE);
    }

}
