/*
 * Handles a click by hiding the keyboard and then, only when stateMonitor.state is 4, no tab is
 * pressed (buttonsAnimator null or pressedTab 0) and neither isAnimating nor isLoading is set,
 * clearing submitButton's click listener, setting state 2, showing sign-up mode without the field
 * shift, raising isAnimating and posting LauncherFadeOutRunnable 500 ms later.
 */
package app.registration.ui;

import android.os.Handler;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpClickListener implements View.OnClickListener {
    public final SignUpFormView2 owner;

    public SignUpClickListener(SignUpFormView2 signUpFormView2) {
        this.owner = signUpFormView2;
    }

    @Override
    public final void onClick(View view) {
        SignUpFormView2 signUpFormView2 = this.owner;
        Intrinsics.checkNotNullParameter(signUpFormView2, "this$0");
        signUpFormView2.keyboardInfoProvider.hideKeyboard();
        if (signUpFormView2.stateMonitor.state == 4) {
            TabSwitcher tabSwitcher = signUpFormView2.buttonsAnimator;
            Boolean bool = null;
            if (tabSwitcher != null) {
                bool = Boolean.valueOf(tabSwitcher.pressedTab != 0);
            }
            if (!Intrinsics.areEqual(bool, Boolean.TRUE)) {
                FormStateMonitor formStateMonitor = signUpFormView2.stateMonitor;
                if (!formStateMonitor.isAnimating && !formStateMonitor.isLoading) {
                    signUpFormView2.submitButton.setOnClickListener(null);
                    signUpFormView2.stateMonitor.state = 2;
                    signUpFormView2.showSignUpMode(false);
                    signUpFormView2.stateMonitor.isAnimating = true;
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new LauncherFadeOutRunnable(signUpFormView2), 500L);
                }
            }
        }
    }
}
