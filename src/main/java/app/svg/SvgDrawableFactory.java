/*
 * Turns parsed SVG images into SvgPictureDrawable instances and refuses any other image type and
 * any document larger than 1000 in either dimension.
 */
package app.svg;

import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import kotlin.jvm.internal.Intrinsics;

public final class SvgDrawableFactory implements DrawableFactory {

    @Override
    public boolean supportsImageType(CloseableImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        if (!(image instanceof SvgCloseableImage)) {
            return false;
        }
        // The width is truncated to int before the comparison and the height is not: a width of
        // 1000.5 passes, while a height of 1000.5 fails.
        SVG svg = ((SvgCloseableImage) image).svg;
        // Only documents of at most 1000 x 1000 are drawn
        return (int) svg.getDocumentWidth() <= 1000 && svg.getDocumentHeight() <= 1000;
    }

    @Override
    public Drawable createDrawable(CloseableImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        // The unchecked cast depends on supportsImageType having accepted the image first; any
        // other CloseableImage throws ClassCastException.
        return new SvgPictureDrawable(((SvgCloseableImage) image).svg);
    }
}
