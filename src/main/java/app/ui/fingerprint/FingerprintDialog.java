/*
 * Bottom-anchored, non-cancelable dialog prompting for fingerprint authentication, with themed
 * colours and strings fetched from a Koin-provided ResourceService on every lookup. onCreate fills
 * the title, subtitle, status and negative button, and the button's click runs cancel. showLockout
 * switches the status, icon and button to an error look and sets state to LOCKOUT; resetState
 * restores the onCreate look and sets NONE. cancel calls resetState only when state is FAILED, and
 * resetTask restores just the status line.
 */
package app.ui.fingerprint;

import org.talnefen.messenger.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.theme.api.ResourceService;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * This view shows the prompt for authentication.
 */
public final class FingerprintDialog extends Dialog implements View.OnClickListener, KoinComponent {

    /**
     * Bound to the main looper; showLockout removes any pending resetTask from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as NONE; showLockout sets LOCKOUT, resetState sets NONE, and cancel reads it to
     * decide whether to reset.
     */
    public DialogState state = DialogState.NONE;

    /**
     * Restores only the status text and colour, leaving the icon, button and state as they are.
     */
    public final Runnable resetTask = new TouchSensorHintTask(this);

    public FingerprintDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Dialog_Fingerprint);
    }

    /**
     * Resolves a theme attribute to a colour via ResourceService, fetching the service from Koin
     * on each call.
     */
    public final int getColor(int attr) {
        return ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getColor(attr);
    }

    /**
     * Looks up a text by key via ResourceService, fetched from Koin on each call.
     */
    public final String getString(String key) {
        return ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_fingerprint);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        // Throws NullPointerException if the dialog has no window; otherwise sets the animation
        // style used when the dialog appears and goes away.
        Objects.requireNonNull(attributes).windowAnimations = R.style.AppTheme_Dialog_Animation;
        Window backgroundWindow = getWindow();
        if (backgroundWindow != null) {
            backgroundWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window gravityWindow = getWindow();
        if (gravityWindow != null) {
            gravityWindow.setGravity(Gravity.BOTTOM);
        }
        // Back presses and outside touches then do not close the dialog; the negative button
        // reaches cancel through onClick.
        setCancelable(false);
        tintIcon(R.attr.colorFingerprintIcon);

        ((TextView) findViewById(R.id.fingerprint_title)).setText(getString("biometric_title_text"));
        ((TextView) findViewById(R.id.fingerprint_subtitle)).setText(getString("biometric_subtitle_text"));
        ((TextView) findViewById(R.id.fingerprint_description)).setText("");
        ((Button) findViewById(R.id.fingerprint_negative)).setText(getString("biometric_negative_button_text"));
        ((TextView) findViewById(R.id.fingerprint_status)).setText(getString("touchTheSensor"));
        ((Button) findViewById(R.id.fingerprint_negative)).setOnClickListener(this);
    }

    /**
     * Replaces the AMOUNT_SEC placeholder with the seconds, so for 30 the message shows "30" in
     * its place, and relabels the negative button with the enterCode text.
     */
    public final void showLockout(int amountSeconds) {
        ((TextView) findViewById(R.id.fingerprint_status)).setTextColor(getColor(R.attr.colorFingerprintStatusError));
        ((TextView) findViewById(R.id.fingerprint_status))
                .setText(getString("textOfErrorFingerprintLockout").replace("AMOUNT_SEC", String.valueOf(amountSeconds)));
        ((Button) findViewById(R.id.fingerprint_negative)).setText(getString("enterCode"));
        tintIcon(R.attr.colorFingerprintIconError);
        // Drops a pending resetTask so it cannot overwrite the lockout message with the touch
        // hint.
        handler.removeCallbacks(resetTask);
        state = DialogState.LOCKOUT;
    }

    public final void tintIcon(int colorPallet) {
        // SRC_ATOP keeps the icon's alpha shape while painting it in the resolved colour.
        int color = getColor(colorPallet);
        ((ImageView) findViewById(R.id.fingerprint_icon)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View view) {
        // Boxes the id so that a null view gives null and skips the cancel.
        Integer viewId = view == null ? null : view.getId();
        int exitId = ((Button) findViewById(R.id.fingerprint_negative)).getId();
        if (viewId != null && viewId == exitId) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        // The base cancel runs first; a LOCKOUT state is left alone, so the lockout message stays.
        super.cancel();
        if (state == DialogState.FAILED) {
            resetState();
        }
    }

    /**
     * Restores the status colour and text, button label and icon from onCreate and sets state to
     * NONE; the description and any pending resetTask are left untouched.
     */
    public final void resetState() {
        ((TextView) findViewById(R.id.fingerprint_status)).setTextColor(getColor(R.attr.colorFingerprintStatus));
        ((TextView) findViewById(R.id.fingerprint_status)).setText(getString("touchTheSensor"));
        ((Button) findViewById(R.id.fingerprint_negative)).setText(getString("biometric_negative_button_text"));
        tintIcon(R.attr.colorFingerprintIcon);
        state = DialogState.NONE;
    }

    @Override
    public Koin getKoin() {
        // Uses Koin's default global instance for the ResourceService lookups.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public enum DialogState {
        NONE, FAILED, LOCKOUT
    }
}
