package app.svg;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;

import java.util.Stack;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import s.e.a.SVGAndroidRenderer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Re-renders the document into a new Picture on every bounds change, so drawing matches the
 * current size rather than a scaled recording.
 */
public final class SvgPictureDrawable extends PictureDrawable {

    public final SVG svg;

    public SvgPictureDrawable(SVG svg) {
        super(null);
        Intrinsics.checkNotNullParameter(svg, "svg");
        this.svg = svg;
    }

    @Override
    public int getIntrinsicHeight() {
        // Truncated to int.
        return (int) svg.b();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) svg.c();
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
        SVG.Box viewPort = new SVG.Box(0.0F, 0.0F, width, height);
        // 96 is the DPI used to resolve absolute units in the document.
        SVGAndroidRenderer renderer = new SVGAndroidRenderer(canvas, 96.0F);
        renderer.c = svg;
        SVG.Svg root = svg.a_4;
        // An empty document records nothing, leaving a blank picture of the new size.
        if (root == null) {
            SVGAndroidRenderer.Y("Nothing to render. Document is empty.");
        } else {
            SVG.Box viewBox = root.o;
            PreserveAspectRatio aspectRatio = root.n;
            // Each bounds change uses a fresh renderer, so its state stacks are built here before
            // the root is rendered.
            renderer.d = renderer.new RendererState();
            renderer.e_3 = new Stack<>();
            renderer.U(renderer.d, SVG.Style.a());
            SVGAndroidRenderer.RendererState state = renderer.d;
            state.f_3 = null;
            state.h = false;
            renderer.e_3.push(renderer.new RendererState(state));
            renderer.g_3 = new Stack<>();
            renderer.f_3 = new Stack<>();
            renderer.h(root);
            renderer.R();
            SVG.Box box = new SVG.Box(viewPort);
            SVG.Length rootWidth = root.r;
            // A declared root width or height, resolved by the renderer, overrides the matching
            // box value; missing ones keep the bounds' size.
            if (rootWidth != null) {
                box.c = rootWidth.c(renderer, box.c);
            }
            SVG.Length rootHeight = root.s;
            if (rootHeight != null) {
                box.d = rootHeight.c(renderer, box.d);
            }
            renderer.I(root, box, viewBox, aspectRatio);
            renderer.Q();
        }
        picture.endRecording();
        // Replaces the previous recording.
        setPicture(picture);
    }
}
