/*
 * Describes a picked gallery file: its source URI, path, MIME type, byte size, name, optional
 * media properties and a session id. The constructor stores each value twice, under the file*
 * names and again under the aliases, and those aliases never change afterwards. Only sessionId can
 * change, and getAttachmentId and setAttachmentId read and write it. equals, hashCode and toString
 * use the primary fields plus sessionId and leave the aliases out, which is harmless because the
 * aliases always hold the same values. getPlainFileHash holds no stored hash and asks the file
 * store on each call.
 */
package app.gallery;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryFileData {

    public final Uri fileSource;
    public final String filePath;
    public final String mimeType;
    public final long fileSize;
    public final String fileName;
    public final GalleryFileProperties fileProperties;
    /**
     * The one mutable field. It takes part in equals and hashCode, so changing it while the object
     * sits in a hash set or is a map key leaves it unreachable there.
     */
    public Long sessionId;
    // The same values under the names the upload code reads (uri and path of the picked file, its
    // type, size, name and media properties).
    public final Uri uri;
    /**
     * Holds the same URI as uri, while clientSource holds the path string.
     */
    public final Uri pather;
    public final String clientSource;
    public final String mime;
    public final long size;
    public final String name;
    public final GalleryFileProperties properties;
    /**
     * properties and mediaProperties both point to the same GalleryFileProperties object, which
     * may be null.
     */
    public final GalleryFileProperties mediaProperties;

    /**
     * fileSource, filePath and fileName must be non-null, and Intrinsics throws on null before any
     * field is set. mimeType, fileProperties and sessionId may be null.
     */
    public GalleryFileData(Uri fileSource, String filePath, String mimeType, long fileSize, String fileName, GalleryFileProperties fileProperties, Long sessionId) {
        Intrinsics.checkNotNullParameter(fileSource, "fileSource");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.fileSource = fileSource;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.fileProperties = fileProperties;
        this.sessionId = sessionId;
        this.uri = fileSource;
        this.pather = fileSource;
        this.clientSource = filePath;
        this.mime = mimeType;
        this.size = fileSize;
        this.name = fileName;
        this.properties = fileProperties;
        this.mediaProperties = fileProperties;
    }

    /**
     * The int argument is ignored, so this overload builds exactly what the seven-argument
     * constructor builds.
     */
    public GalleryFileData(Uri fileSource, String filePath, String mimeType, long fileSize, String fileName, GalleryFileProperties fileProperties, Long sessionId, int mask) {
        this(fileSource, filePath, mimeType, fileSize, fileName, fileProperties, sessionId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryFileData)) {
            return false;
        }

        GalleryFileData galleryFileData = (GalleryFileData) obj;

        if (!Intrinsics.areEqual(this.fileSource, galleryFileData.fileSource)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.filePath, galleryFileData.filePath)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.mimeType, galleryFileData.mimeType)) {
            return false;
        }

        if (this.fileSize != galleryFileData.fileSize) {
            return false;
        }

        if (!Intrinsics.areEqual(this.fileName, galleryFileData.fileName)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.fileProperties, galleryFileData.fileProperties)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.sessionId, galleryFileData.sessionId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // fileSource is hashed without a null check, which the constructor's check permits. Each
        // field folds in as (acc + h)*31, with null counting as 0, and sessionId is added last
        // without the multiply.
        int hashCode = this.fileSource.hashCode() * 31;
        int hashCode2 = (hashCode + (this.filePath == null ? 0 : this.filePath.hashCode())) * 31;
        String str = this.mimeType;
        int hashCode3 = (hashCode2 + (str == null ? 0 : str.hashCode())) * 31;
        // Long.hashCode folds the 64-bit size to an int as (int)(v ^ (v >>> 32)); for example, a
        // size of 5 gives 5.
        int hashCode4 = (Long.hashCode(this.fileSize) + hashCode3) * 31;
        int hashCode5 = (hashCode4 + (this.fileName == null ? 0 : this.fileName.hashCode())) * 31;
        GalleryFileProperties galleryFileProperties = this.fileProperties;
        int hashCode6 = (hashCode5 + (galleryFileProperties == null ? 0 : galleryFileProperties.hashCode())) * 31;
        Long session = this.sessionId;
        return hashCode6 + (session != null ? session.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GalleryFileData(fileSource=");
        sb.append(this.fileSource);
        sb.append(", filePath=");
        sb.append(this.filePath);
        sb.append(", mimeType=");
        sb.append((Object) this.mimeType);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", fileProperties=");
        sb.append(this.fileProperties);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(')');
        return sb.toString();
    }

    // The sender's names (06): the upload's attachment id is the session id, and the file's hash.

    public Long getAttachmentId() {
        return sessionId;
    }

    public void setAttachmentId(Long attachmentId) {
        this.sessionId = attachmentId;
    }

    /** The hash of the file as it is on the device. */
    public String getPlainFileHash() {
        // Looks up FileStore through Koin on every call and hashes by uri. The result reflects the
        // store's state at call time and is not kept here.
        return org.koin.java.KoinJavaComponent.get(app.filecache.store.FileStore.class).getFileHash(uri);
    }
}
