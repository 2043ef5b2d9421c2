/*
 * Accepts an attachment when FileStore reports a positive size for the device file; nothing else
 * about the attachment is read.
 */
package app.filecache.check;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class NonEmptyCheck implements AttachmentCheck, org.koin.core.KoinComponent {

    public static final NonEmptyCheck instance = new NonEmptyCheck();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(deviceFile, "deviceFile");
        // A file of zero bytes, or any negative size, fails the check.
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(deviceFile) > 0;
    }
}
