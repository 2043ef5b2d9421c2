/*
 * Starts the reveal animation. It shows the animation views, paints a circle onto the root
 * background at a point given as ratios of a width and height, moves animationView to that point,
 * and scales it to endScale. The circle's centre and the view's position come from the same x and
 * y, so they always match.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Paints the root background with a circle at the given point and scales the animation view from there.
 */
public final class CircularRevealRunnable implements Runnable {
    public final SignUpFormView2 form;
    public final float centerXRatio;
    public final float width;
    public final int height;
    public final float centerYRatio;
    public final float endScale;

    public CircularRevealRunnable(SignUpFormView2 signUpFormView2, float centerXRatio, float width, int height, float centerYRatio, float endScale) {
        this.form = signUpFormView2;
        this.centerXRatio = centerXRatio;
        this.width = width;
        this.height = height;
        this.centerYRatio = centerYRatio;
        this.endScale = endScale;
    }

    @Override
    public final void run() {
        this.form.animationView.setVisibility(View.VISIBLE);
        this.form.animationViewBackgroundLayer.setVisibility(View.VISIBLE);
        // The ratios are fractions of the supplied size. For example, 0.5 × 1080 gives x = 540.
        float x = this.centerXRatio * this.width;
        float y = this.height * this.centerYRatio;
        Resources resources = this.form.resources;
        View rootView = this.form.rootView;
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        // The root height is 0 before layout, so the display height stands in for it. ARGB_8888
        // gives full colour with alpha.
        Bitmap createBitmap = Bitmap.createBitmap(widthPixels, rootView.getHeight() > 0 ? rootView.getHeight() : resources.getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(resources.getColor(R.color.registration_background));
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
        Paint paint = new Paint(1);
        paint.setColor(resources.getColor(R.color.registration_circle));
        // The radius is 85% of the screen width. On a 1080 px wide screen that is 918 px.
        canvas.drawCircle(x, y, ((float) widthPixels) * 0.85f, paint);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, createBitmap);
        // Gravity 48 is Gravity.TOP, so the bitmap keeps its size and is anchored to the top
        // instead of being stretched to the view.
        bitmapDrawable.setGravity(48);
        rootView.setBackground(bitmapDrawable);
        // These set the view's left and top edges to the circle centre, not the view's centre.
        this.form.animationView.setX(x);
        this.form.animationView.setY(y);
        View animationView = this.form.animationView;
        // scaleViewThen is given 250 and a HideLogoAction to run next.
        this.form.scaleViewThen(animationView, this.endScale, 250, new HideLogoAction(this.form));
    }
}
