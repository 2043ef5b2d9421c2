/*
 * Holds an int hashcodeImageView, a long image id and a nullable Boolean isAnimated, comparing,
 * hashing and printing by all three.
 */
package loadingevents;

import kotlin.jvm.internal.Intrinsics;

public final class OnPhotoReadyToLoad {

    public final int hashcodeImageView;
    public final long imageId;
    /**
     * The boxed Boolean allows null as a third state besides true and false.
     */
    public final Boolean isAnimated;

    public OnPhotoReadyToLoad(int hashcodeImageView, long imageId, Boolean isAnimated) {
        this.hashcodeImageView = hashcodeImageView;
        this.imageId = imageId;
        this.isAnimated = isAnimated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnPhotoReadyToLoad)) return false;
        OnPhotoReadyToLoad readyToLoad = (OnPhotoReadyToLoad) obj;
        if (hashcodeImageView != readyToLoad.hashcodeImageView) return false;
        if (imageId != readyToLoad.imageId) return false;
        // areEqual treats two null flags as equal and a null against a value as unequal.
        if (!Intrinsics.areEqual(isAnimated, readyToLoad.isAnimated)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = hashcodeImageView;
        hash = 31 * hash + Long.hashCode(imageId);
        // Null maps to 0; for example 7, 3 and null give (31*7+3)*31+0 = 6820.
        hash = 31 * hash + ((isAnimated == null) ? 0 : isAnimated.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "OnPhotoReadyToLoad(hashcodeImageView=" + hashcodeImageView + ", imageId=" + imageId + ", isAnimated=" + isAnimated + ")";
    }

}
