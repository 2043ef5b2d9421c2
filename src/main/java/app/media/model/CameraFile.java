package app.media.model;

/**
 * The camera tile at the head of the picker grid: an entry that only tells whether the tile takes a
 * video or a photo (CameraViewHolder shows the matching button).
 */
public class CameraFile extends MediaFile {
    public CameraFile(boolean video) {
        this.mediaType = video ? 3 : 4;
    }
}
