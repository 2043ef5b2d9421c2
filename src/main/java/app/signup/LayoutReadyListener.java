/*
 * Runs an action once after layout: on a global layout pass it invokes the action, then
 * unregisters itself from the registration_root view's tree observer so later passes do nothing.
 */
package app.signup;

import org.talnefen.messenger.R;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import org.talnefen.messenger.activity.signup.NewSignUpView;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> action;

    public final NewSignUpView view;

    public LayoutReadyListener(kotlin.jvm.functions.Function0<kotlin.Unit> action, NewSignUpView signUpFormContainer) {
        this.action = action;
        this.view = signUpFormContainer;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // The action runs before the removal; if it throws, the listener stays registered and runs
        // again on the next layout pass.
        this.action.invoke();
        ((RelativeLayout) this.view.findViewById(R.id.registration_root)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
