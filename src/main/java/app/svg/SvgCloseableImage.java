package app.svg;

import com.caverock.androidsvg.SVG;
import com.facebook.imagepipeline.image.CloseableImage;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a parsed document. Width, height and size in bytes all report 0, and close only sets a flag, keeping
 * the document.
 */
public final class SvgCloseableImage extends CloseableImage {
    public final SVG svg;
    public boolean closed;

    public SvgCloseableImage(SVG svg) {
        super();
        Intrinsics.checkNotNullParameter(svg, "svg");
        this.svg = svg;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getSizeInBytes() {
        return 0;
    }
}
