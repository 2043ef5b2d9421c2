/*
 * Checks whether a pending upload attachment is still usable, and removes attachments from a list
 * while queuing their deletion in the background. The checks run in order. The local client file
 * must not be newer than the send time, and the origin source must exist. Then either the stored
 * size must equal the file store's size for the origin URI, or, when no positive size is stored,
 * the URI must have records.
 */
package app.media.avatar;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.attachment.task.upload.RemoveUploadAttachment;
import app.core.UriCountChecker;
import app.filecache.store.FileStore;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AttachmentValidator implements KoinComponent {
    public static final AttachmentValidator instance = new AttachmentValidator();

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final boolean isAttachmentValid(UploadingAttachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "ua");

        String clientSource = attachment.getClientSource();
        if (clientSource == null) {
            return false;
        }
        File file = new File(clientSource);
        // File.lastModified returns 0 for a missing file, so a missing client file passes this
        // check, while a file edited after sending fails it.
        if (file.lastModified() > attachment.getSendTimestamp()) {
            return false;
        }

        String originSource = attachment.getOriginSource();
        if (originSource == null) {
            return false;
        }

        // Example: a stored size of 2048 and a store size of 2048 gives true; a store size of
        // 2047, or an IOException while reading it, gives false.
        if (attachment.getSize() > 0L) {
            Uri uri = Uri.parse(attachment.getOriginSource());
            long attachmentSize = attachment.getSize();
            boolean sizeMatches;
            if (uri != null) {
                try {
                    // позволяет ловить IOException, не объявленное вызовом Kotlin
                    if (false) {
                        throw (IOException) null;
                    }
                    FileStore fileStoreService = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    long fileSize = fileStoreService.getFileSize(uri);

                    sizeMatches = fileSize == attachmentSize;
                } catch (IOException exception) {
                    sizeMatches = false;
                }
            } else {
                sizeMatches = false;
            }

            if (sizeMatches) {
                return true;
            }
        } else {
            // Without a positive stored size, the attachment is valid only when the URI has
            // records; otherwise the method falls through to false.
            Uri uri = Uri.parse(attachment.getOriginSource());
            if (UriCountChecker.instance.hasRecords(uri)) {
                return true;
            }
        }

        return false;
    }

    public static final void removeAttachmentAt(final List<UploadingAttachment> attachments, int index) {
        // The element leaves the caller's list at once, before the background removal runs; an
        // out-of-range index throws before anything is queued.
        UploadingAttachment removed = attachments.remove(index);

        class RemoveUniversal extends Lambda implements Function1 {
            public RemoveUniversal() {
                super(1);
            }

            @Override
            public final Object invoke(Object orig) {
                ((Number) orig).longValue();
                return removed;
            }
        }

        KoinHolder.runInBackground(AttachmentValidator.instance, new RemoveUploadAttachment(removed.getId(), new RemoveUniversal()));
    }
}
