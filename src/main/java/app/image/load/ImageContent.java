/*
 * Holds an image's content either as a Uri or as raw bytes, and measures its size. getSize uses
 * the byte array length when there is no Uri; otherwise it asks the FileStore resolved from Koin.
 * matchesSize builds on that to check content against an attachment's expected size. equals,
 * hashCode and toString combine both fields, and toString prints only the byte count.
 */
package app.image.load;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.core.model.Attachment2;
import app.filecache.store.FileStore;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ImageContent {
    public static final Companion Companion = new Companion(null);
    public final Uri uri;
    public final byte[] bytes;

    public ImageContent(Uri uri, byte[] bytes) {
        this.uri = uri;
        this.bytes = bytes;
    }

    /**
     * Returns -1 when neither source gives a size: either there is no Uri and the bytes are null,
     * or the FileStore lookup throws. Example: with a null uri and 2048 bytes, the result is 2048.
     */
    public final long getSize() {
        Intrinsics.checkNotNullParameter(this, "image");

        Uri uri = this.uri;
        if (uri == null) {
            byte[] bytes = this.bytes;
            Integer length = bytes == null ? null : bytes.length;
            if (length == null) {
                return -1;
            }
            return length.intValue();
        } else {
            try {
                FileStore fileStore = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                return fileStore.getFileSize(this.uri);
            } catch (Exception ignored) {
                return -1;
            }
        }
    }

    /**
     * For secret attachments, any positive size counts as a match. Otherwise an exact getSize
     * match returns true at once, before the fallback comparison below.
     */
    public final boolean matchesSize(Attachment2 image) {
        Intrinsics.checkNotNullParameter(image, "image");
        if (image.isSecret()) {
            return getSize() > 0;
        } else if (getSize() == image.getSize()) {
            return true;
        }

        Intrinsics.checkNotNullParameter(this, "image");

        Uri uri = this.uri;
        // The compared value stays -1 when there are no bytes or the lookup throws. Such content
        // then matches only an attachment whose size is -1.
        long size = -1;
        if (uri == null) {
            byte[] bytes = this.bytes;
            Integer length = bytes == null ? null : bytes.length;
            if (length != null) {
                size = length.intValue();
            }
            return size == image.getSize();
        } else {
            try {
                FileStore fileStore = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                size = fileStore.getUriLastModified(this.uri);
            } catch (Exception ignored) {
            }

            return size == image.getSize();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ImageContent(uri=");
        builder.append(this.uri);
        builder.append(", content=");
        byte[] bytes = this.bytes;
        // Appends the byte count rather than the bytes, or a marker when there are none.
        builder.append(bytes == null ? "--NULL--" : Integer.valueOf(bytes.length));
        builder.append(')');
        return builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageContent)) return false;
        ImageContent imageContent = (ImageContent) other;
        if (!Intrinsics.areEqual(this.uri, imageContent.uri)) return false;
        if (!Intrinsics.areEqual(this.bytes, imageContent.bytes)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        Uri uri = this.uri;
        // Uses the usual 31-multiplier combine. A null field contributes 0, and the bytes hash by
        // their contents.
        int hashCode = (uri == null ? 0 : uri.hashCode()) * 31;
        byte[] bytes = this.bytes;
        return hashCode + (bytes != null ? Arrays.hashCode(bytes) : 0);
    }

    public static final class Companion implements KoinComponent {
        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
}
