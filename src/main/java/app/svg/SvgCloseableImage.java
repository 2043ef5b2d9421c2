package app.svg;

import s.e.a.SVG;
import s.h.j.k.CloseableImage;

import w.p.c.Intrinsics;

/**
 * Holds a parsed document. Width, height and h() all report 0, and close only sets a flag, keeping
 * the document.
 */
public final class SvgCloseableImage extends CloseableImage {
    public final SVG svg;
    public boolean closed;

    public SvgCloseableImage(SVG svg) {
        super();
        Intrinsics.e(svg, "svg");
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
    public int h() {
        return 0;
    }
}
