/*
 * Places the two club icons on the sign-up screen. The first goes at a fixed 220, 220 px. The
 * second goes at a fraction of screen width and root height that depends on mode: mode 1 uses 0.19
 * and 0.33, matching the circle center in SignUpBackgroundAction, and any other mode uses the
 * point mirrored through the screen center.
 */
package app.signup;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.signup.NewSignUpView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SignUpPositionAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    public final int mode;
    public final NewSignUpView signUpView;

    public SignUpPositionAction(int mode, NewSignUpView signUpView) {
        super(0);
        this.mode = mode;
        this.signUpView = signUpView;
    }

    @Override // kotlin.jvm.functions.Function0
    public kotlin.Unit invoke() {
        float secondXManul;
        float secondYManul;
        if (this.mode == 1) {
            secondXManul = 0.19f;
            secondYManul = 0.32999998f;
        } else {
            secondXManul = 0.81f;
            secondYManul = 0.67f;
        }
        AppCompatActivity appCompatActivity = this.signUpView;
        int firstClubX = 220;
        int firstClubY = 220;
        View clubIconFirst = appCompatActivity.findViewById(R.id.clubIconFirst);
        clubIconFirst.setX(firstClubX);
        clubIconFirst.setY(firstClubY);
        View clubIconSecond = appCompatActivity.findViewById(R.id.clubIconSecond);
        clubIconSecond.setX(secondXManul * clubIconSecond.getResources().getDisplayMetrics().widthPixels);
        // Example: a width of 1080 and a root height of 1800 in mode 2 give x = 874.8 and y =
        // 1206. A root not yet laid out has height 0, which puts the icon at the top.
        clubIconSecond.setY(secondYManul * ((RelativeLayout) appCompatActivity.findViewById(R.id.registrationRoot)).getHeight());
        return Unit.INSTANCE;
    }
}
