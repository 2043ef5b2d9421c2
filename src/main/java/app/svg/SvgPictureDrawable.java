/*
 * Draws an SVG document by recording it into an Android Picture sized to the drawable's bounds,
 * and records it again whenever the bounds change. Until the first bounds change it holds no
 * picture.
 */
package app.svg;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;

import java.util.Stack;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class SvgPictureDrawable extends PictureDrawable {

    public final SVG svg;

    public SvgPictureDrawable(SVG svg) {
        super(null);
        Intrinsics.checkNotNullParameter(svg, "svg");
        this.svg = svg;
    }

    @Override
    public int getIntrinsicHeight() {
        // Document size is truncated to whole pixels, so 24.7 becomes 24.
        return (int) svg.getDocumentHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) svg.getDocumentWidth();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();
        // Record the document into a picture of the new bounds' size
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        // The whole document is rendered into the full bounds rectangle, so each new size gets a
        // fresh recording rather than a scaled copy of the old one.
        svg.renderToCanvas(canvas, new RectF(0.0F, 0.0F, width, height));
        picture.endRecording();
        setPicture(picture);
    }
}
