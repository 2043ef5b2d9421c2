/*
 * Supplies the sign-up screen's two backgrounds. applyBackground, used as the BackgroundToggle
 * while loading, paints the root plain black. drawBackground renders a bitmap the size of the
 * root, filled with the background color and one large circle, and sets it as the root's
 * background. The constructor casts the ResourceProvider to NewSignUpView to get Resources, so any
 * other implementation throws ClassCastException.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles background visuals for the registration screen: draws the decorative circle background
 * and applies the black background.
 */
public final class RegistrationBackground implements BackgroundToggle {
    public final View rootView;
    public final Resources resources;

    public RegistrationBackground(View rootView, ResourceProvider resourceResolver) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(resourceResolver, "resourceResolver");
        this.rootView = rootView;
        this.resources = ((NewSignUpView) resourceResolver).getAppResources();
    }

    @Override
    public void applyBackground() {
        rootView.setBackgroundColor(Color.BLACK);
    }

    public void drawBackground() {
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        // Uses the root's laid-out height and falls back to the display height before layout.
        int screenHeight = rootView.getHeight() > 0 ? rootView.getHeight() : resources.getDisplayMetrics().heightPixels;
        // The circle is centred at 81% of the width and 67% of the height, with a radius of 85% of
        // the width; on 1080 by 1920 that gives a centre of (874.8, 1286.4) and a radius of 918.
        float startX = screenWidth * 0.81f;
        float startY = screenHeight * 0.67f;
        Resources res = resources;
        View rootView1 = rootView;
        Intrinsics.checkNotNullParameter(res, "resources");
        Intrinsics.checkNotNullParameter(rootView1, "registration_root");
        int screenWidthPx = res.getDisplayMetrics().widthPixels;
        int screenHeightPx = rootView1.getHeight() > 0 ? rootView1.getHeight() : res.getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(screenWidthPx, screenHeightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(res.getColor(R.color.registration_background));
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
        Paint paint = new Paint(1);
        paint.setColor(res.getColor(R.color.registration_circle));
        canvas.drawCircle(startX, startY, (screenWidthPx * 0.85f), paint);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
        // Gravity 48 is Gravity.TOP, which pins the bitmap to the top of the view.
        bitmapDrawable.setGravity(48);
        rootView1.setBackground(bitmapDrawable);
    }
}
