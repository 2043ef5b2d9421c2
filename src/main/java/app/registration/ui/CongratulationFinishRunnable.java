/*
 * Final stage of the congratulation: it takes the screen and the follow-up action out of the
 * callback, applies the dark theme through the screen's presenter when one exists, then runs the
 * follow-up.
 */
package app.registration.ui;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import app.signup.SignUpPresenter;
import app.signup.ViewActionBinder;
import kotlin.jvm.internal.Intrinsics;

public final class CongratulationFinishRunnable implements Runnable {
    public final SignUpViewHolder.AnimationCallback callback;

    public CongratulationFinishRunnable(SignUpViewHolder.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpViewHolder.AnimationCallback animationCallback = this.callback;
        Intrinsics.checkNotNullParameter(animationCallback, "$callback");
        // Only a ViewActionBinder works as the callback; any other AnimationCallback throws
        // ClassCastException here.
        ViewActionBinder binder = (ViewActionBinder) animationCallback;
        NewSignUpView activity = binder.view;
        kotlin.jvm.functions.Function0 afterFinish = binder.callback;
        int mode = NewSignUpView.defaultMode;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(afterFinish, "$afterCongratulationFinishComplete");
        SignUpPresenter presenter = activity.presenter;
        // With no presenter the theme step is skipped, but afterFinish below still runs.
        if (presenter != null) {
            presenter.signUpApi.applyDarkTheme();
        }
        afterFinish.invoke();
    }
}
