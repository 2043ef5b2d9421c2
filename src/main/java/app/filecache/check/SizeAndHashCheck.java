/*
 * Accepts an attachment whose plain file hash is set and whose device file passes one of three
 * size tests against FileStore.
 */
package app.filecache.check;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SizeAndHashCheck implements AttachmentCheck, org.koin.core.KoinComponent {

    public static final SizeAndHashCheck instance = new SizeAndHashCheck();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(deviceFile, "deviceFile");
        // Passes when the hash is non-null and one of three holds: the recorded size is positive
        // and equals the file size, the recorded size is positive and equals the uri's last
        // modified value, or the file size is above zero. For example, recorded size 0, a 500-byte
        // file and a set hash give true; a null hash gives false whatever the sizes.
        // Short-circuiting means FileStore is called one to three times.
        return ((attachment.getSize() > 0 &&
                ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                        .getFileSize(deviceFile) == attachment.getSize()) ||
                (attachment.getSize() > 0 &&
                        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                .getUriLastModified(deviceFile) == attachment.getSize()) ||
                ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                        .getFileSize(deviceFile) > 0)
                && attachment.getPlainFileHash() != null;
    }
}
