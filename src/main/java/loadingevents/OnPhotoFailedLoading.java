/*
 * Wraps one int named hashcodeImageView and uses it for equality, hashing and text.
 */
package loadingevents;

public final class OnPhotoFailedLoading {

    public final int hashcodeImageView;

    public OnPhotoFailedLoading(int hashcodeImageView) {
        this.hashcodeImageView = hashcodeImageView;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnPhotoFailedLoading)) return false;
        OnPhotoFailedLoading failedLoading = (OnPhotoFailedLoading) obj;
        if (hashcodeImageView != failedLoading.hashcodeImageView) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The int is returned as the hash unchanged, so distinct values never collide and equal
        // hashes mean equal objects.
        return hashcodeImageView;
    }

    @Override
    public String toString() {
        return "OnPhotoFailedLoading(hashcodeImageView=" + hashcodeImageView + ")";
    }

}
