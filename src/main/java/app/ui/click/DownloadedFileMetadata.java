package app.ui.click;

import android.net.Uri;

import java.util.Arrays;


import kotlin.jvm.internal.Intrinsics;

/**
 * DownloadedFileMetadata — result of a finished download that is handed to the item callbacks:
 * the file's URI, its optional content and two flags.
 */
public final class DownloadedFileMetadata {

    // Whether the file is encrypted.
    public final boolean isCrypt;

    // URI of the downloaded file, may be null.
    public final Uri downloadedFile;

    // File content, may be null.
    public final byte[] content;

    // Whether the file came from the device.
    public final boolean isFromDevice;

    /**
     * The content array is kept by reference, so later writes to it show through this object.
     */
    public DownloadedFileMetadata(boolean isCrypt, Uri downloadedFile, byte[] content, boolean isFromDevice) {
        this.isCrypt = isCrypt;
        this.downloadedFile = downloadedFile;
        this.content = content;
        this.isFromDevice = isFromDevice;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadedFileMetadata)) {
            return false;
        }
        DownloadedFileMetadata f = (DownloadedFileMetadata) other;
        if (this.isCrypt != f.isCrypt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadedFile, f.downloadedFile)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, f.content)) {
            return false;
        }
        return this.isFromDevice == f.isFromDevice;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 31; e.g. isCrypt true and the rest null or false
        // give 29791.
        int i = (this.isCrypt ? 1 : 0) * 31;
        Uri uri = this.downloadedFile;
        int hashCode = (i + (uri == null ? 0 : uri.hashCode())) * 31;
        byte[] bArr = this.content;
        // Arrays.hashCode hashes byte values, not identity; null content adds 0.
        int hashCode2 = (hashCode + (bArr != null ? Arrays.hashCode(bArr) : 0)) * 31;
        return hashCode2 + (this.isFromDevice ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder D = new StringBuilder("DownloadedFileMetadata(isCrypt=");
        D.append(this.isCrypt);
        D.append(", downloadedFile=");
        D.append(this.downloadedFile);
        D.append(", content=");
        // Arrays.toString lists every byte, so large content gives very long strings; null prints
        // "null".
        D.append(Arrays.toString(this.content));
        D.append(", isFromDevice=");
        D.append(this.isFromDevice);
        D.append(')');
        return D.toString();
    }
}
