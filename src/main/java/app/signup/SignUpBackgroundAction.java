/*
 * In mode 1 it paints the sign-up background itself; any other mode goes to the auth controller's
 * drawBackground. For mode 1 it builds a screen-wide bitmap and sets it as the registration root's
 * top-aligned background. The circle's center uses the same 0.19 and 0.33 ratios that
 * SignUpPositionAction uses for the second club icon in mode 1, so that icon lands on the circle's
 * center.
 */
package app.signup;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import app.registration.ui.RegistrationBackground;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SignUpBackgroundAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    public final int mode;
    public final NewSignUpView signUpView;

    public SignUpBackgroundAction(int mode, NewSignUpView signUpView) {
        super(0);
        this.mode = mode;
        this.signUpView = signUpView;
    }

    @Override // kotlin.jvm.functions.Function0
    public kotlin.Unit invoke() {
        if (this.mode == 1) {
            RegistrationBackground registrationBackground = this.signUpView.getAuthController();
            int widthPixels = registrationBackground.resources.getDisplayMetrics().widthPixels;
            // Height falls back to the display height while the root has not been laid out and
            // reports 0.
            int height = registrationBackground.rootView.getHeight() > 0
                    ? registrationBackground.rootView.getHeight()
                    : registrationBackground.resources.getDisplayMetrics().heightPixels;
            Resources resources = registrationBackground.resources;
            View registrationRoot = registrationBackground.rootView;
            // Example on 1080 x 1920: the center is (205.2, 633.6) and the radius 1080 * 0.85 =
            // 918, so the circle runs past the top and left edges.
            float centerX = widthPixels * 0.19f;
            float centerY = height * 0.32999998f;
            int width = resources.getDisplayMetrics().widthPixels;
            // Background filled with one color plus a large circle in the upper left area.
            Bitmap bitmap = Bitmap.createBitmap(width,
                    registrationRoot.getHeight() > 0 ? registrationRoot.getHeight() : resources.getDisplayMetrics().heightPixels,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(resources.getColor(R.color.registration_background));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.registration_circle));
            canvas.drawCircle(centerX, centerY, width * 0.85f, paint);
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Gravity.TOP draws the bitmap at its own size against the top instead of stretching
            // it to fill the root.
            drawable.setGravity(Gravity.TOP);
            registrationRoot.setBackground(drawable);
        } else {
            this.signUpView.getAuthController().drawBackground();
        }
        return Unit.INSTANCE;
    }
}
