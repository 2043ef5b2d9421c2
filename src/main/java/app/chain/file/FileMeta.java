/*
 * Parcelable value record of a file's name, size, MIME type, optional dimensions, md5 and
 * duration. The full constructor requires a non-null name and MIME type, and the mask constructor
 * fills defaults before delegating to it. writeToParcel and the creator must keep the same field
 * order, and the creator replaces missing strings and -1 dimensions, so reading back always yields
 * a constructible object.
 */
package app.chain.file;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileMeta implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild FileMeta from a Parcel.
     */
    public static final FileMetaCreator CREATOR;
    public final String fileName;
    public final long size;
    public final String mimeType;
    /**
     * Nullable: absent dimensions are null here and travel through a Parcel as -1.
     */
    public final Integer width;
    public final Integer height;
    public final String md5;
    public final long duration;

    static {
        CREATOR = new FileMetaCreator(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FileMeta(String fileName, long size, String mimeType, Integer width, Integer height, String md5, long duration) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mimeType, "mime");
        this.fileName = fileName;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.md5 = md5;
        this.duration = duration;
    }

    // Bits 32 and 64 of the mask select the defaults for md5 and duration.
    public FileMeta(String fileName, long size, String mime, Integer width, Integer height, String md5, long duration, int defaults) {
        // Masked-out md5 becomes null and duration becomes -1: with defaults 96 (32|64) both are
        // replaced, with 32 only md5, and with 0 the passed values are kept.
        this(fileName, size, mime, width, height, (defaults & 32) != 0 ? null : md5, (defaults & 64) != 0 ? -1 : duration);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileMeta)) {
            return false;
        }
        FileMeta fileMeta = (FileMeta) other;
        if (!Intrinsics.areEqual(this.fileName, fileMeta.fileName)) {
            return false;
        }
        if (this.size != fileMeta.size) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, fileMeta.mimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.width, fileMeta.width)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.height, fileMeta.height)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.md5, fileMeta.md5)) {
            return false;
        }
        return this.duration == fileMeta.duration;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with factor 31, null boxed fields counting as
        // 0, consistent with equals.
        return (((((((((((this.fileName.hashCode() * 31) + Long.hashCode(this.size)) * 31) + this.mimeType.hashCode()) * 31) + (this.width == null ? 0 : this.width.hashCode())) * 31) + (this.height == null ? 0 : this.height.hashCode())) * 31) + (this.md5 == null ? 0 : this.md5.hashCode())) * 31) + Long.hashCode(this.duration);
    }

    @Override
    public String toString() {
        return "FileMeta(fileName=" + this.fileName + ", size=" + this.size + ", mime=" + this.mimeType + ", width=" + this.width + ", height=" + this.height + ", md5=" + this.md5 + ", duration=" + this.duration + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Every write is guarded, so a null parcel writes nothing instead of failing.
        if (parcel != null) {
            parcel.writeString(fileName);
        }
        if (parcel != null) {
            parcel.writeLong(size);
        }
        if (parcel != null) {
            parcel.writeString(mimeType);
        }
        if (parcel != null) {
            // Null becomes -1, so a real width or height of -1 also reads back as null.
            parcel.writeInt(width != null ? width.intValue() : -1);
        }
        if (parcel != null) {
            parcel.writeInt(height != null ? height.intValue() : -1);
        }
        if (parcel != null) {
            parcel.writeString(md5);
        }
        if (parcel != null) {
            // The write order here (name, size, mime, width, height, md5, duration) must match the
            // reads in createFromParcel.
            parcel.writeLong(duration);
        }
    }

    public static final class FileMetaCreator implements Parcelable.Creator<FileMeta> {
        /**
         * The marker parameter is ignored; the CREATOR field passes null.
         */
        public FileMetaCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public FileMeta createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String fileName = parcel.readString();
            // A null name becomes the empty string so the constructor's non-null check passes.
            if (fileName == null) {
                fileName = "";
            }
            long size = parcel.readLong();
            String mime = parcel.readString();
            if (mime == null) {
                // A missing MIME type falls back to application/document.
                mime = "application/document";
            }
            // -1 stands for a missing dimension.
            int rawWidth = parcel.readInt();
            Integer width = rawWidth == -1 ? null : Integer.valueOf(rawWidth);
            int rawHeight = parcel.readInt();
            Integer height = rawHeight != -1 ? Integer.valueOf(rawHeight) : null;
            String md5 = parcel.readString();
            long duration = parcel.readLong();
            return new FileMeta(fileName, size, mime, width, height, md5, duration);
        }

        @Override
        public FileMeta[] newArray(int size) {
            // Allocation hook for Parcel arrays; the elements start null.
            return new FileMeta[size];
        }
    }
}
