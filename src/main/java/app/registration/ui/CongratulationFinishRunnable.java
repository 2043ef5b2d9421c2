package app.registration.ui;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import app.signup.SignUpPresenter;
import app.signup.ViewActionBinder;
import w.p.c.j;

/**
 * Final step of the logo animation. It shows content only if the activity still has a presenter,
 * but always invokes the after-finish callback.
 */
public final class CongratulationFinishRunnable implements Runnable {
    public final SignUpViewHolder.AnimationCallback callback;

    public CongratulationFinishRunnable(SignUpViewHolder.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignUpViewHolder.AnimationCallback animationCallback = this.callback;
        j.e(animationCallback, "$callback");
        // Only a ViewActionBinder callback is supported.
        ViewActionBinder binder = (ViewActionBinder) animationCallback;
        NewSignUpView activity = binder.activity;
        w.p.b.a afterFinish = binder.afterCongratulationFinishComplete;
        int mode = NewSignUpView.defaultMode;
        j.e(activity, "this$0");
        j.e(afterFinish, "$afterCongratulationFinishComplete");
        SignUpPresenter presenter = activity.presenter;
        if (presenter != null) {
            presenter.signUpView.showContent();
        }
        afterFinish.invoke();
    }
}
