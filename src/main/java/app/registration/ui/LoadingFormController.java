/*
 * Drives the sign-up form's enabled and loading visuals. setFormEnabled switches the form layout,
 * three lazily found input fields and the consent checkbox, and fades the form's alpha.
 * hideOverlay, also reached through showProgress, dims the form, shows the circle and background
 * views and runs an endless pulsing scale animation kept in animator. setChromeVisible(false)
 * cancels that pulse, enlarges the circle relative to the root width and re-enables the form.
 * showError dims the form and shows a 1250 ms Alerter dialog whose click re-enables it. Loading
 * and enabled flags go into the shared FormStateMonitor.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.animation.ObjectAnimator;
import kotlin.LazyKt;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.core.model.LoadingView;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Manages the loading form state, including form enable/disable, error/success animations, and listener triggers.
 */
public final class LoadingFormController implements LoadingView {
    /**
     * The mail, username and password fields, in that order, looked up on the first setFormEnabled
     * call.
     */
    public final Lazy inputFields;
    public final FormStateMonitor stateMonitor;
    public final BackgroundToggle backgroundToggle;
    public final ResourceProvider resourceResolver;
    public final View rootView;
    public final AppCompatActivity activity;

    /**
     * The pulse animation. It is kept after hideOverlay, so a later call restarts the same
     * animator, and setChromeVisible(false) cancels it without clearing the field.
     */
    public ValueAnimator animator;
    public final android.view.ViewGroup formLayout;
    public final AppCompatCheckBox checkBox;
    public final View animationView;
    public final View loadingView;

    public LoadingFormController(AppCompatActivity context, FormStateMonitor stateMonitor, BackgroundToggle backgroundToggle,
             ResourceProvider resourceResolver, View rootView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(stateMonitor, "stateMonitor");
        Intrinsics.checkNotNullParameter(backgroundToggle, "backgroundToggle");
        Intrinsics.checkNotNullParameter(resourceResolver, "resourceResolver");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        this.activity = context;
        this.stateMonitor = stateMonitor;
        this.backgroundToggle = backgroundToggle;
        this.resourceResolver = resourceResolver;
        this.rootView = rootView;
        this.formLayout = rootView.findViewById(R.id.layoutRegistration);
        // Lazily looks up the three input fields of the form
        final class InputFieldsInitializer extends Lambda<AppCompatEditText[]> implements Function0<AppCompatEditText[]> {
            @Override
            public AppCompatEditText[] invoke() {
                return new AppCompatEditText[]{(AppCompatEditText) LoadingFormController.this.rootView.findViewById(R.id.editUserMailSignup),
                        (AppCompatEditText) LoadingFormController.this.rootView.findViewById(R.id.editUsernameSignup),
                        (AppCompatEditText) LoadingFormController.this.rootView.findViewById(R.id.editUserPasswordSignup)};
            }

            InputFieldsInitializer() {
                super(0);
            }
        }
        this.inputFields = LazyKt.lazy(new InputFieldsInitializer());
        this.checkBox = rootView.findViewById(R.id.signUpConfidenceCheckBox);
        this.animationView = rootView.findViewById(R.id.viewRegistrationCircle);
        this.loadingView = rootView.findViewById(R.id.viewRegistrationBackgroundColor);
    }

    public final void showError() {
        setFormEnabled(0.5f, false);
        // Loading stays true while the alert shows; a click on the alert clears it again through
        // enableForm.
        stateMonitor.isLoading = true;
        String msg = resourceResolver.getLocalizedString("noInternet");
        if (msg == null) {
            msg = "";
        }
        // Both values are resolved color ints: one from a theme attribute, one from a color
        // resource.
        int txtRes = resourceResolver.getThemeColor(R.attr.signupDialogTextColor);
        int bgRes = resourceResolver.getAppResources().getColor(R.color.signup_dialog_background);
        com.tapadoo.alerter.Alerter builder = com.tapadoo.alerter.Alerter.create(activity, R.layout.dialog_signup_loading);
        builder.setBackgroundColorRes(android.R.color.transparent);
        // getAlert may return null, so each setting below fetches the alert again and checks it.
        com.tapadoo.alerter.Alert alert = builder.getAlert();
        if (alert != null) {
            alert.setEnableClickAnimation(false);
        }
        builder.enableIconPulse(false);
        alert = builder.getAlert();
        if (alert != null) {
            alert.setVibrationEnabled(false);
        }
        alert = builder.getAlert();
        if (alert != null) {
            alert.disableOutsideTouch();
        }
        builder.setDuration(1250L);
        View dialogView = builder.getLayoutContainer();
        if (dialogView != null) {
            RelativeLayout contentView = (RelativeLayout) dialogView.findViewById(R.id.signup_dialog_content);
            if (contentView != null) {
                contentView.setBackgroundColor(bgRes);
            }
        }
        View msgView = builder.getLayoutContainer();
        TextView msgText = msgView != null ? (TextView) msgView.findViewById(R.id.signup_dialog_message) : null;
        if (msgText != null) {
            msgText.setText(msg);
        }
        View textView = builder.getLayoutContainer();
        if (textView != null) {
            TextView textContent = (TextView) textView.findViewById(R.id.signup_dialog_message);
            if (textContent != null) {
                textContent.setTextColor(txtRes);
            }
        }
        builder.setOnClickListener(new LoadingFormClickListener(this));
        // The hide listener also receives this controller.
        builder.setOnHideListener(new HostTransitionListener(this));
        builder.show();
    }

    public final void setFormEnabled(float alpha, boolean enabled) {
        formLayout.setEnabled(enabled);
        // The first call here triggers the lazy lookup of the three fields.
        for (EditText inputProvider : (EditText[]) inputFields.getValue()) {
            inputProvider.setFocusable(enabled);
            inputProvider.setFocusableInTouchMode(enabled);
            inputProvider.setCursorVisible(enabled);
        }

        checkBox.setEnabled(enabled);
        checkBox.setClickable(enabled);
        FormStateMonitor stateMonitor = this.stateMonitor;
        // isEnabled becomes true only when enabling while state is 2, the monitor's default; any
        // other state leaves it false even on enable.
        stateMonitor.isEnabled = stateMonitor.state == 2 && enabled;
        // Animates from the current alpha to the target over 200 ms; 0.5 dims the form and 1
        // restores it.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(formLayout, View.ALPHA, alpha);
        fadeAnimator.setDuration(200L);
        fadeAnimator.start();
    }

    public final void enableForm() {
        stateMonitor.isLoading = false;
        setFormEnabled(1f, true);
    }

    @Override
    public void setChromeVisible(boolean visible) {
        // Loading is cleared for either argument, but visible set to true does nothing more.
        stateMonitor.isLoading = false;
        if (!visible) {
            ValueAnimator previousAnimator = animator;
            if (previousAnimator != null) {
                previousAnimator.cancel();
            }

            float scaleValue = animationView.getWidth();
            float rootWidth = rootView.getWidth();
            // For example, a root 1080 wide and a circle 120 wide give 1080 / 120 * 2 * 0.85 =
            // 15.3.
            float scaleRatio = ((rootWidth / scaleValue) * 2) * 0.85f;
            ObjectAnimator animatorEnable = ObjectAnimator.ofPropertyValuesHolder(
                    animationView,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, scaleRatio),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleRatio));
            animatorEnable.setDuration(200L);
            animatorEnable.setRepeatCount(0);
            animatorEnable.setRepeatMode(ValueAnimator.REVERSE);
            animatorEnable.start();
            enableForm();
            return;
        }
    }

    @Override
    public void hideOverlay() {
        setFormEnabled(0.5f, false);
        animationView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        backgroundToggle.applyBackground();
        ValueAnimator previousAnimator = animator;
        if (previousAnimator != null) {
            previousAnimator.cancel();
        }

        ValueAnimator nextAnimator = animator;
        // The pulse is built only once, scaling to 400 over 3000 ms and reversing forever; later
        // calls cancel it and start it again.
        if (nextAnimator == null) {
            ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    animationView,
                    PropertyValuesHolder.ofFloat("scaleX", 400f),
                    PropertyValuesHolder.ofFloat("scaleY", 400f));
            nextAnimator = pulseAnimator;
            pulseAnimator.setDuration(3000L);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator = nextAnimator;
        nextAnimator.start();
    }

    /** A request went out: the loading pulse shows. */
    public final void showProgress() {
        // Same effect as hideOverlay: the form dims and the pulse starts.
        hideOverlay();
    }
}
