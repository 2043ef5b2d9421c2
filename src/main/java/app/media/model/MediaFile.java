/*
 * Describes one media file on the device for the picker and exposes it through the Attachment2
 * interface, where the members it has no data for return fixed values. Identity rests on the uri
 * alone, since equals and hashCode look only at it. Instances travel in Parcels, and writeToParcel
 * and the Parcel constructor handle the same fields in the same order.
 */
package app.media.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.model.Attachment2;

public class MediaFile implements Parcelable, Attachment2 {

    public long id;
    public long size;
    public long dateAdded;
    public long dateModified;
    public int height;
    public int width;
    public String  name;
    public String shortName;
    public Uri uri;
    public Uri thumbnailUri;
    public String path;
    public String mime;
    public String bucketId;
    public String bucketName;
    public int mediaType; // 3 - video, 4 - image
    /** A video's or audio file's length in ms, 0 when the picker does not know it (the composer reads it). */
    public long duration;

    public MediaFile() {
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<MediaFile> CREATOR
            = new Creator<MediaFile>() {
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };


    /**
     * Images show the full name; every other type, video included, shows shortName.
     */
    public String getDisplayName() {
        if(isImage())
            return name;
        else
            return shortName;
    }

    /** A folder entry of the picker's grid (a BucketMediaFile) rather than a file. */
    public boolean isBucket() {
        return this instanceof BucketMediaFile;
    }

    public boolean isImage() {
        return mediaType == 4;
    }


    @Override
    public boolean equals(Object o) {
        // True for the same instance, or when this uri is set and equals the other's uri. Two
        // distinct objects with null uris never match. BucketMediaFile inherits this comparison
        // unchanged.
        return this == o || o instanceof MediaFile && uri != null && uri.equals(((MediaFile)o).uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor and with BucketMediaFile, which
        // appends count after duration. A new field has to go in at the same place on both sides.
        dest.writeLong(id);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeString(path);
        dest.writeString(mime);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(mediaType);
        dest.writeLong(duration);
    }

    public MediaFile(Parcel in) {
        id = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        height = in.readInt();
        width = in.readInt();
        name = in.readString();
        shortName = in.readString();
        // Uris are read with the framework class loader, and a null written by writeParcelable
        // reads back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        mime = in.readString();
        bucketId = in.readString();
        bucketName = in.readString();
        mediaType = in.readInt();
        duration = in.readLong();
    }

    @Override
    public String getDeviceFileUri() {
        // Null when no uri is set, otherwise the uri's string form.
        return uri==null? null : uri.toString();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getMime() {
        return mime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public long getViewedId() {
        return id;
    }

    @Override
    public String getUserName() {
        // Always an empty string, never null.
        return "";
    }

    /**
     * Consistent with equals: equal objects share a uri and so share its hash. Every object
     * without a uri hashes to -1 but is equal only to itself.
     */
    @Override
    public int hashCode() {
        // Hashing uses uri, with -1 when there is no uri.
        return uri==null? -1 : uri.hashCode();
    }

    /**
     * A no-op, as is setProgress; the object keeps no loading state.
     */
    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public String getSource() {
        // This and the members below return null, 0 or false, so callers see a local file with no
        // source, preview or ticket.
        return null;
    }

    @Override
    public long getTimestamp() { return 0; }

    @Override
    public long getTicketId() {
        return 0;
    }

    @Override
    public boolean isSecret() {
        return false;
    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public Attachment2 getPreview() {
        return null;
    }

    @Override
    public boolean getHasPreview() {
        return false;
    }

    @Override
    public Attachment2 getFullSizeOrigin() {
        return null;
    }

    @Override
    public boolean isVideo() {
        // Type 3 per the mediaType field; folder entries use 4, so they are never videos.
        return mediaType == 3;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public boolean isContentLoadableFromServer() { return false; }

    @Override
    public Long getPreviewId() {
        return null;
    }




}
