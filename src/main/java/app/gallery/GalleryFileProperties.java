/*
 * Width, height and duration of a picked media file, compared and hashed by all three values.
 */
package app.gallery;

public final class GalleryFileProperties {

    public final int width;
    public final int height;
    public final long duration;

    public GalleryFileProperties(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryFileProperties)) {
            return false;
        }
        GalleryFileProperties galleryFileProperties = (GalleryFileProperties) obj;
        if (this.width != galleryFileProperties.width) {
            return false;
        }
        if (this.height != galleryFileProperties.height) {
            return false;
        }
        return this.duration == galleryFileProperties.duration;
    }


    @Override
    public int hashCode() {
        // Computes (width*31 + height)*31 + Long.hashCode(duration). For example, width 2, height
        // 3 and duration 0 give (62 + 3)*31 = 2015.
        int hashCode = (this.width * 31 + this.height) * 31;
        return Long.hashCode(this.duration) + hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GalleryFileProperties(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", duration=");
        return sb.append(this.duration).append(')').toString();
    }
}
