/*
 * Click listener that forwards every click to onFinished on the sign-up view it was built with.
 */
package app.signup;

import android.view.View;

import org.talnefen.messenger.activity.signup.NewSignUpView;

public final class IntroSkipClickListener implements View.OnClickListener {
    public final NewSignUpView signUpView;

    public IntroSkipClickListener(NewSignUpView newSignUpView) {
        this.signUpView = newSignUpView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.signUpView.onFinished();
    }
}
