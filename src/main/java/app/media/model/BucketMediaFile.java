/*
 * A folder entry of the media picker: a MediaFile that adds an item count, which is parcelled
 * after the parent's fields. Folder ids come from a static name-to-id map that every caller
 * shares.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class BucketMediaFile extends MediaFile implements Parcelable {

    public static HashMap<String, Long> stableIds = new HashMap<>();

    public static long lastStableId;

    /**
     * Returns the id this name already has, or else the next value below the last one. Starting
     * from 0, the first new name gets -1, the second gets -2, and a repeated name gets its old id
     * back.
     */
    public static long generateStableId(String name) {
        Long id = stableIds.get(name);
        if (id == null) {
            lastStableId--;
            id = lastStableId;
            stableIds.put(name, id);
        }
        return id;
    }

    /** The stable id of a folder entry, keyed by the folder's path. */
    public static long idFromPath(String path) {
        return generateStableId(path);
    }

    public int count;
    public boolean selected=false;

    public BucketMediaFile(long id) {
        this.id = id;
        // Type 4 makes isImage() return true for folder entries as well.
        this.mediaType = 4;
    }

    public static final Creator<BucketMediaFile> CREATOR = new Creator<BucketMediaFile>() {
        public BucketMediaFile createFromParcel(Parcel in) {
            return new BucketMediaFile(in);
        }

        public BucketMediaFile[] newArray(int size) {
            return new BucketMediaFile[size];
        }
    };

    /** Reads the MediaFile fields, then count, as writeToParcel writes them. */
    public BucketMediaFile(Parcel in) {
        super(in);
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields to match the order the Parcel constructor reads.
        // selected is not written, so a copy read back has it false.
        dest.writeInt(count);
    }

    @Override
    public String toString() {
        return "BucketMediaFile{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", path='" + path + '\'' +
                ", bucketId='" + bucketId + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", mediaType=" + mediaType +
                ", count=" + count +
                '}';
    }


}
