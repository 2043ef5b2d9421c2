/*
 * Describes a video file as an attachment, like the image variant plus a duration: toJson builds
 * metadata JSON with size, mimetype, optional md5, duration, width and height, and the Parcelable
 * members move the same fields between Android components. A FileStore is taken from Koin for each
 * lookup. The read order in the Parcel constructor must mirror the write order in writeToParcel.
 */
package app.attachment.meta;

import android.os.Parcel;
import kotlin.collections.MapsKt;
import android.os.Parcelable;

import app.chain.file.FileAttachment;
import app.filecache.store.FileStore;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import org.koin.java.KoinJavaComponent;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * JSONObject
 * size: Long;
 * height: Int;
 * width: Int;
 * mimetype: String;
 * duration: Long;
 */
public final class VideoAttachment extends FileAttachment implements KoinComponent {

    /**
     * Static creator that Android uses to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator(null);

    public final int width;
    public final int height;
    /**
     * Kept as a long both in the JSON and in the parcel.
     */
    public final long duration;

    public VideoAttachment(File file, int width, int height, long duration) {

        super(file);
        Intrinsics.checkNotNullParameter(file, "file");
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public final String toJson() throws JSONException {

        // The mimetype value is the string FileStore.getFilePath returns for the file.
        final String mime = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFilePath(this.file);
        String hash = null;
        // Hash the cached copy if there is one, else the file; size still uses file.length(),
        // which is 0 for a file that does not exist.
        if (this.cachedFile == null) {
            hash = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileHash(this.file);
        } else {
            hash = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileHash(this.cachedFile);
        }
        // These are added after size, mimetype and md5, so any of them would replace an earlier
        // entry with the same name.
        Pair[] properties = new Pair[3];
        properties[0] = new Pair<>("duration", this.duration);
        properties[1] = new Pair<>("width", this.width);
        properties[2] = new Pair<>("height", this.height);
        Map<String, Object> additionalProperties = MapsKt.mapOf(properties);
        Pair[] attachmentMeta = new Pair[2];
        attachmentMeta[0] = new Pair<>("size", this.file.length());
        attachmentMeta[1] = new Pair<>("mimetype", mime);
        JSONObject json = new JSONObject(MapsKt.mapOf(attachmentMeta));
        // A null hash leaves the md5 key absent.
        if (hash != null) {
            json.put("md5", hash);
        }
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        String jstrAttach = json.toString();
        Intrinsics.checkNotNullExpressionValue(jstrAttach, "JsonBuilderIO.getAttachmentMeta(file.length(), mime, additionalProperties, md5 = hash).toString()");
        return jstrAttach;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Nothing is written for a null parcel. The duration is a long written between height and
        // the cached path, so readers must call readLong at that point.
        if (parcel != null) {
            parcel.writeString(this.file.getAbsolutePath());
            parcel.writeInt(this.width);
            parcel.writeInt(this.height);
            parcel.writeLong(this.duration);
            // The "--null--" marker stands for no cached file.
            parcel.writeString(this.cachedFile != null?this.cachedFile.getAbsolutePath() : "--null--");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<VideoAttachment> {

        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public VideoAttachment createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new VideoAttachment(parcel);
        }

        @Override
        public VideoAttachment[] newArray(int size) {
            return new VideoAttachment[size];
        }
    }

    /**
     * Reads path, width, height, duration, then cached path, in the order writeToParcel writes
     * them.
     */
    public VideoAttachment(Parcel parcel) {
        super(new File(parcel.readString()));
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        int width = parcel.readInt();
        int height = parcel.readInt();
        long dur = parcel.readLong();
        File file = this.file;
        Intrinsics.checkNotNullParameter(file, "file");
        this.width = width;
        this.height = height;
        this.duration = dur;
        String path = parcel.readString();
        this.cachedFile = Intrinsics.areEqual(path, "--null--")?null:(new File(path));
    }
}
