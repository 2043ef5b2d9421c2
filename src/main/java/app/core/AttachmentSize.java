/*
 * Immutable value holding a computed width, height and maximum width in pixels, with value
 * equality over all three fields. The hash combines them as (width*31 + height)*31 + maxWidth, so
 * equal objects always hash alike.
 */
package app.core;


/**
 * Результат расчёта размеров вложения под экран.
 */
public final class AttachmentSize {
    public final int width;
    public final int height;
    /**
     * In AttachmentSizer this is the screen width or the caller's bound, or the width itself when
     * computeFittedSize needed no fitting.
     */
    public final int maxWidth;

    public AttachmentSize(int w, int h, int mw) {
        this.width = w;
        this.height = h;
        this.maxWidth = mw;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AttachmentSize)) return false;
        AttachmentSize o = (AttachmentSize) other;
        if (this.width != o.width) return false;
        if (this.height != o.height) return false;
        return this.maxWidth == o.maxWidth;
    }

    @Override
    public int hashCode() {
        return ((this.width * 31) + this.height) * 31 + this.maxWidth;
    }

    @Override
    public String toString() {
        return new StringBuilder("AttachmentSize(width=").append(width)
                .append(", height=").append(height).append(", maxWidth=").append(maxWidth).append(')').toString();
    }
}
