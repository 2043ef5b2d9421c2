/*
 * Scales attachment dimensions in pixels to suit the screen and applies the result to an
 * ImageView. computeAttachmentSize takes the screen width and the screen height less the status
 * bar, the toolbar and a fixed dimension, then grows inputs smaller than 56dp or shrinks ones
 * larger than that area. applyImageSize calls it and writes the size into the view's minimum size
 * and layout params. The two bar heights come from SafeLazy holders built in the static
 * initializer around DimensionInitializer instances, and computeFittedSize is a separate
 * bound-based fit that uses no screen data.
 */
package app.core;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

/**
 * Синглтон для расчёта размера вложений и изображений под экран.
 */
public final class AttachmentSizer implements KoinComponent {
    /**
     * Kotlin property references for the two bar heights, index 0 for the status bar and 1 for the
     * toolbar, passed to the SafeLazy getters.
     */
    public static final KProperty<Object>[] delegatedProperties;
    public static final AttachmentSizer INSTANCE;

    /**
     * The same SafeLazy object is stored under both the delegate name and the property name.
     */
    public static final SafeLazy<Integer> statusBarHeightDelegate;
    public static final SafeLazy statusBarHeightProperty;

    public static final SafeLazy<Integer> toolbarHeightDelegate;
    public static final SafeLazy toolbarHeightProperty;


    /**
     * Truncates toward zero: 100 * 1.5f gives 150, and 33 * 0.5f gives 16.
     */
    public static final int scaleDimension(int base, float scale) {
        return (int) (base * scale);
    }

    /**
     * Every path returns the screen width as maxWidth; width and height are pixel sizes of the
     * attachment.
     */
    public final AttachmentSize computeAttachmentSize(Context context, int width, int height) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        float minDp = 56;
        // 56dp in pixels by system density, so density 2.0 gives 112 for both minimums.
        int minHeight = (int) (Resources.getSystem().getDisplayMetrics().density * minDp);
        int minWidth = (int) (minDp * Resources.getSystem().getDisplayMetrics().density);
        int availableWidth = context.getResources().getDisplayMetrics().widthPixels;
        Intrinsics.checkNotNullParameter(context, "context");
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int statusH = ((Number) statusBarHeightProperty.getValue2(delegatedProperties[0])).intValue();
        int toolbarH = ((Number) toolbarHeightProperty.getValue2(delegatedProperties[1])).intValue();
        // Height left for the attachment: screen height minus status bar, toolbar and the
        // generic_height_30 dimension.
        int availableHeight = screenHeight - statusH - toolbarH
                - context.getResources().getDimensionPixelSize(R.dimen.generic_height_30);
        boolean widthFitted = false;
        boolean fitted = true;
        AttachmentSize size;
        if (width < minWidth || height < minHeight) {
            // Слишком маленькое вложение: масштабируем с сохранением пропорций
            if (width < minWidth) {
                // Example with minWidth 112: width 56 and height 100 give scale 2.0, so height
                // becomes 200 and width 112; if 200 exceeded availableHeight, the scale would
                // shrink so that height equals availableHeight.
                float scale = (float) minWidth / width;
                height = scaleDimension(height, scale);
                if (height > availableHeight) {
                    scale *= (float) availableHeight / height;
                    height = availableHeight;
                }
                width = scaleDimension(width, scale);
            } else if (width > availableWidth) {
                float scale = (float) availableWidth / width;
                width = scaleDimension(width, scale);
                height = scaleDimension(height, scale);
                widthFitted = true;
            }
            // A short image is stretched to minHeight, with the scale cut back so width stays at
            // availableWidth at most; an image taller than the available height instead has both
            // sides shrunk by one factor.
            if (height < minHeight && !widthFitted) {
                float scale = (float) minHeight / height;
                width = scaleDimension(width, scale);
                if (width > availableWidth) {
                    scale *= (float) availableWidth / width;
                    width = availableWidth;
                }
                height = scaleDimension(height, scale);
            } else if (height > availableHeight) {
                float scale = (float) availableHeight / height;
                width = scaleDimension(width, scale);
                height = scaleDimension(height, scale);
            }
            size = new AttachmentSize(width, height, availableWidth);
        } else {
            // Anything wider than half the screen is set to exactly screen width, with height
            // scaled by integer division: screen 1080 turns 800x600 into 1080x810.
            if ((float) width / availableWidth > 0.5 && width != availableWidth && width != 0 && height != 0) {
                height = height * availableWidth / width;
                width = availableWidth;
                widthFitted = true;
            }
            // A too-tall result keeps availableHeight as its final height and scales width to
            // match; otherwise availableHeight is reused to carry the current height and fitted
            // records whether the width step ran.
            if (height > availableHeight && width != 0 && height != 0) {
                width = width * availableHeight / height;
            } else {
                availableHeight = height;
                fitted = widthFitted;
            }
            // A final height below minHeight is replaced by minHeight, and width grows by the
            // integer factor minHeight / height (112 and 50 give 2) unless fitted, in which case
            // it becomes minWidth; otherwise minHeight is reused to carry the final height.
            if (availableHeight < minHeight && width != 0 && availableHeight != 0) {
                int scaleFactor = minHeight / availableHeight;
                width = !fitted ? width * scaleFactor : minWidth;
            } else {
                minHeight = availableHeight;
            }
            size = new AttachmentSize(width, minHeight, availableWidth);
        }
        return size;
    }

    /**
     * Fits the size inside maxWidth by maxHeight, by width first and then by height, with integer
     * arithmetic. Bounds 500x400 turn 1000x600 into 500x300 after the width step, which already
     * fits; a size already inside is returned unchanged with maxWidth set to its own width.
     */
    public final AttachmentSize computeFittedSize(int maxWidth, int maxHeight, int width, int height) {
        if (height <= maxHeight && width <= maxWidth) {
            return new AttachmentSize(width, height, width);
        } else {
            if (width > maxWidth && width != 0 && height != 0) {
                height = height * maxWidth / width;
                width = maxWidth;
            }

            int fittedHeight = maxHeight;
            if (height > maxHeight && width != 0 && height != 0) {
                width = width * maxHeight / height;
            } else {
                fittedHeight = height;
            }

            return new AttachmentSize(width, fittedHeight, maxWidth);
        }
    }

    /**
     * A zero width or height falls back to a square the size of the screen width. The view must
     * already have layout params, since they are written directly.
     */
    public final AttachmentSize applyImageSize(Context context, int width, int height, ImageView image) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        Intrinsics.checkNotNullParameter((Object) image, "image");
        AttachmentSize size = this.computeAttachmentSize(context, width, height);
        Intrinsics.checkNotNullParameter((Object) size, "size");
        Intrinsics.checkNotNullParameter((Object) image, "image");
        int iconHeight = size.height;
        int requestedWidth = size.width;
        int maxWidth = size.maxWidth;
        if (requestedWidth == 0 || iconHeight == 0) {
            int fallbackSize = maxWidth;
            image.setMinimumHeight(fallbackSize);
            image.setMinimumWidth(fallbackSize);
            image.getLayoutParams().height = fallbackSize;
            image.getLayoutParams().width = fallbackSize;
        } else {
            image.setMinimumHeight(iconHeight);
            image.setMinimumWidth(requestedWidth);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = iconHeight;
            image.getLayoutParams().width = requestedWidth;
        }

        return size;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    static {
        // The two heights are produced by the DimensionInitializer instances handed to SafeLazy,
        // one per property reference.
        KProperty[] properties = new KProperty[2];
        properties[0] = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AttachmentSizer.class), "statusBarHeight", "getStatusBarHeight()I");
        properties[1] = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AttachmentSizer.class), "toolbarHeight", "getToolbarHeight()I");
        delegatedProperties = properties;
        INSTANCE = new AttachmentSizer();
        statusBarHeightDelegate = new SafeLazy<>(DimensionInitializer.statusBarInitializer);
        statusBarHeightProperty = statusBarHeightDelegate;
        toolbarHeightDelegate = new SafeLazy<>(DimensionInitializer.toolbarInitializer);
        toolbarHeightProperty = toolbarHeightDelegate;
    }
}
