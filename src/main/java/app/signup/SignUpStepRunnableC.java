package app.signup;

import org.talnefen.messenger.activity.signup.NewSignUpView;

/**
 * Task that shows the sign-up view's no-connection error when it runs.
 */
public final class SignUpStepRunnableC implements Runnable {
    public final NewSignUpView signUpView;

    public SignUpStepRunnableC(NewSignUpView newSignUpView) {
        this.signUpView = newSignUpView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.signUpView.getAuthHelper().showError();
    }
}
