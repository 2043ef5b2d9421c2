/*
 * Passes an attachment when FileStore confirms that the device file matches the attachment's plain
 * file hash. On a mismatch it unlinks the stored uri and hash from the attachment.
 */
package app.filecache.check;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HashCheck implements AttachmentCheck, org.koin.core.KoinComponent {

    public static final HashCheck instance = new HashCheck();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(deviceFile, "deviceFile");

        final boolean access = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .hasMatchingHash(deviceFile, attachment.getPlainFileHash());

        // On a mismatch the attachment's stored uri and hash are both reset to null before false
        // is returned; a match changes nothing.
        if (!access) {
            long attachmentId = attachment.getId();
            ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).updateUri(attachmentId, null);
            ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).storeHash(attachmentId, null);
        }

        return access;
    }
}
