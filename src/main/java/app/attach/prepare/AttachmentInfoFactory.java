/*
 * Builds a FileMeta for an attachment about to be uploaded. FileStore maps the mime type to an
 * AttachmentType, and the enum ordinal picks how much is read from the plain file. Ordinal 2 reads
 * image bounds, 3 asks FileStore for a duration, 4 opens the file with MediaMetadataRetriever for
 * video size and length, and any other type gets no dimensions. The display name always comes from
 * the upload uri, while measurements always come from the plain uri.
 */
package app.attach.prepare;

import android.graphics.Bitmap;
import org.koin.java.KoinJavaComponent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.chain.file.FileMeta;
import app.context.ContextProvider;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * Implements KoinComponent, but buildAttachmentInfo resolves its services through the global
 * KoinJavaComponent container, the same one getKoin returns.
 */
public final class AttachmentInfoFactory implements KoinComponent {
    /**
     * Returns Attachment info (@FileMeta) by filename bytes, uri, mimetype and ctx
     * If info is Picture of Video, tries to load special fields (width, more etc)
     */
    public final FileMeta buildAttachmentInfo(Uri plainFile, Uri fileToUpload, String fileName, long fileSizeBytes, String mime) {
        Intrinsics.checkNotNullParameter(plainFile, "plainFile");
        Intrinsics.checkNotNullParameter(fileToUpload, "fileToUpload");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mime, "mime");
        AttachmentType attachType = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(mime);
        String displayName = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(fileToUpload);
        // Branching is on the ordinal, so reordering the AttachmentType constants changes which
        // branch a type takes.
        int i = attachType.ordinal();
        if (i != 2) {
            if (i == 3) {
                return new FileMeta(fileName, fileSizeBytes, mime, null, null, displayName, ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDuration(plainFile));
            }
            if (i == 4) {
                // The retriever holds native resources; the finally block releases it on every
                // exit, including the return, and swallows any error from release so it cannot
                // replace the result.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                mediaMetadataRetriever.setDataSource(((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext(), plainFile);
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                Integer firstWidth = frameAtTime == null ? null : frameAtTime.getWidth(); // field for width
                int availableWidth = 0;
                // Width comes from the first frame, else from METADATA_KEY_VIDEO_WIDTH; an absent
                // or non-numeric value leaves 0. Height below follows the same rule.
                if (firstWidth == null) {
                    String extractWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (extractWidth != null) {
                        firstWidth = StringsKt.toIntOrNull(extractWidth);
                        if (firstWidth != null){ availableWidth = firstWidth; }
                    }
                } else { availableWidth = firstWidth; }

                Integer secondHeight = frameAtTime == null ? null : frameAtTime.getHeight();
                int availableHeight = 0;
                if (secondHeight == null) {
                    String extractHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (extractHeight != null) {
                        secondHeight = StringsKt.toIntOrNull(extractHeight);
                        if (secondHeight != null){ availableHeight = secondHeight; }
                    }
                } else { availableHeight = secondHeight; }

                // Duration stays -1 when the metadata is missing or not a whole number: "12500"
                // gives 12500, but null or "n/a" gives -1. Other branches report 0 instead.
                String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long videoDuration = -1;
                if (extractMetadata != null) {
                    Long parsedDuration = StringsKt.toLongOrNull(extractMetadata);
                    if (parsedDuration != null) {
                        videoDuration = parsedDuration;
                    }
                }
                return new FileMeta(fileName, fileSizeBytes, mime, Integer.valueOf(availableWidth), Integer.valueOf(availableHeight), displayName, videoDuration);
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds the decoder only reads the header and fills outWidth and
            // outHeight, so no full bitmap is allocated for a large image.
            options.inJustDecodeBounds = true;
            try (InputStream inputStream = ((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getContentResolver().openInputStream(plainFile)) {
                BitmapFactory.decodeStream(inputStream, null, options);
                return new FileMeta(fileName, fileSizeBytes, mime, Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight), displayName, 0L, 64);
            } catch (IOException e2) {
                return new FileMeta(fileName, fileSizeBytes, mime, 0, 0, displayName, 0L, 64);
            }
        }
        // Reached for any ordinal other than 2, 3 or 4: width and height are left null and
        // duration is 0.
        return new FileMeta(fileName, fileSizeBytes, mime, null, null, displayName, 0L, 64);
    }

    /**
     * Same global container used by every lookup in buildAttachmentInfo.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
