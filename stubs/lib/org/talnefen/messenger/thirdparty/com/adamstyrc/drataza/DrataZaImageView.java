package org.talnefen.messenger.thirdparty.com.adamstyrc.drataza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.drataza.CircleBounds;
import app.drataza.CookieLayoutListener;
import app.drataza.CookieTouchHandler;
import app.drataza.DrataZaDrawer;

/**
 * Stand-in for the round crop view (a third-party widget shipped repackaged, served by no registry),
 * built on its helpers in app.drataza. The avatar crop view: the image is moved and zoomed (CookieTouchHandler) under a fixed circle in
 * the middle of the view, the outside of the circle is darkened and the circle ringed
 * (DrataZaDrawer), and getCroppedBitmap cuts out the square of the image under the circle.
 */
public class DrataZaImageView extends AppCompatImageView {
    /** The circle's radius as a share of half the view's shorter side. */
    private static final float CIRCLE_SHARE = 0.9f;

    public DrataZaDrawer drataZa;
    public CookieTouchHandler touchHandler;

    public DrataZaImageView(Context context) {
        this(context, null);
    }

    public DrataZaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        getViewTreeObserver().addOnGlobalLayoutListener(new CookieLayoutListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new image (loaded, rotated or mirrored) is fitted again once the view has its size.
        if (getWidth() > 0 && getHeight() > 0) {
            fitImage();
        }
    }

    /**
     * Lays the circle over the view and fits the image so that it covers the circle, centred; the
     * touch handler then keeps it covering the circle while it is moved and zoomed.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        DrataZaDrawer drawer = new DrataZaDrawer();
        drawer.width = width;
        drawer.height = height;
        drawer.density = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        drawer.size = (int) (Math.min(width, height) / 2 * CIRCLE_SHARE);
        drawer.circle = new CircleBounds(width / 2, height / 2, drawer.size);
        drawer.cutoutPath = drawer.new CutoutPath();
        drawer.ringPaint = drawer.new RingPaint();

        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        float scale = Math.max(2f * drawer.size / imageWidth, 2f * drawer.size / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - imageWidth * scale) / 2f, (height - imageHeight * scale) / 2f);
        setImageMatrix(matrix);

        this.drataZa = drawer;
        this.touchHandler = new CookieTouchHandler(drawer, matrix);
        setOnTouchListener(this.touchHandler);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrataZaDrawer drawer = this.drataZa;
        if (drawer != null) {
            canvas.drawPath(drawer.cutoutPath.path, drawer.cutoutPath.paint);
            canvas.drawCircle(drawer.circle.centerX, drawer.circle.centerY, drawer.circle.radius, drawer.ringPaint.paint);
        }
    }

    /** The part of the image under the circle (its bounding square), or null without an image. */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        DrataZaDrawer drawer = this.drataZa;
        if (source == null || drawer == null) {
            return source;
        }
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return source;
        }
        CircleBounds circle = drawer.circle;
        RectF area = new RectF(circle.getLeft(), circle.getTop(), circle.getRight(), circle.getBottom());
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(source.getWidth(), Math.round(area.right));
        int bottom = Math.min(source.getHeight(), Math.round(area.bottom));
        if (right <= left || bottom <= top) {
            return source;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }
}
