/*
 * Handles a tap on the welcome launcher: it hides the keyboard and, when the form may switch, puts
 * the form into login mode, shows the scroll container and fades the welcome layout to transparent
 * over 500 ms. The switch is guarded by the form's FormStateMonitor flags and the TabSwitcher's
 * press state.
 */
package app.registration.ui;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches into login mode only from state 4, with no tab pressed and neither isAnimating nor
 * isLoading set.
 */
public final class LauncherClickListener implements View.OnClickListener {
    public final SignUpFormView2 owner;

    public LauncherClickListener(SignUpFormView2 signUpFormView2) {
        this.owner = signUpFormView2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean pressed;
        SignUpFormView2 signUpFormView2 = this.owner;
        Intrinsics.checkNotNullParameter(signUpFormView2, "this$0");
        // The keyboard is hidden on every tap, before any of the checks that can end the handler
        // early.
        signUpFormView2.keyboardInfoProvider.hideKeyboard();
        if (signUpFormView2.stateMonitor.state == 4) {
            TabSwitcher tabSwitcher = signUpFormView2.buttonsAnimator;
            // No tab switcher yet counts the same as no tab pressed.
            if (tabSwitcher == null) {
                pressed = false;
            } else {
                pressed = tabSwitcher.pressedTab != 0;
            }
            if (!Intrinsics.areEqual(Boolean.valueOf(pressed), Boolean.TRUE)) {
                FormStateMonitor formStateMonitor = signUpFormView2.stateMonitor;
                if (!formStateMonitor.isAnimating && !formStateMonitor.isLoading) {
                    // Removing this listener and setting state 1 with isAnimating true make the
                    // checks above fail on a repeat tap.
                    signUpFormView2.messageGeneral.setOnClickListener(null);
                    FormStateMonitor formStateMonitor2 = signUpFormView2.stateMonitor;
                    formStateMonitor2.state = 1;
                    formStateMonitor2.isAnimating = true;
                    // 0 is View.VISIBLE; the scroll container is shown before animateLoginMode
                    // runs over the same 500 ms as the launcher fade below.
                    signUpFormView2.scrollContainer.setVisibility(0);
                    signUpFormView2.animateLoginMode(true, 500L);
                    ObjectAnimator launcherAlphaAnim = ObjectAnimator.ofFloat(signUpFormView2.welcomeLayout, View.ALPHA, 0.0f);
                    launcherAlphaAnim.setDuration(500L);
                    Intrinsics.checkNotNullExpressionValue(launcherAlphaAnim, "launcherAlphaAnim");
                    launcherAlphaAnim.addListener(new HideLauncherViewListener(signUpFormView2));
                    // The fade animator is not started here; it is handed to
                    // FadeInAfterAnimatorRunnable, posted 10 ms later on the looper of the thread
                    // handling the click.
                    new Handler().postDelayed(new FadeInAfterAnimatorRunnable(signUpFormView2, launcherAlphaAnim), 10);
                }
            }
        }
    }
}
