package app.main.signup;

import android.content.Intent;
import android.view.View;

import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.signup.NewSignUpView;

/**
 * Обёртка над анонимным слушателем — открывает экран регистрации в режиме 1.
 */
public final class SignUpModeOneClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public SignUpModeOneClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Sets the transition before the sign-up screen is launched.
        mainActivity.setTransitionAnimation();
        // The extra key must match the one NewSignUpView reads; 1 selects this mode.
        Intent intent = new Intent(mainActivity, NewSignUpView.class)
                .putExtra("org.talnefen.messenger.activity.signup.EXTRA_MODE", NewSignUpView.MODE_LOGIN);
        mainActivity.startActivity(intent);
        // startActivity returns at once, so this second call runs while the new screen is still
        // opening.
        mainActivity.setTransitionAnimation();
    }
}
