/*
 * Passes an attachment when the device file's size reported by FileStore is above zero; the
 * attachment itself is only null-checked.
 */
package app.filecache.check;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ExistsCheck implements AttachmentCheck, org.koin.core.KoinComponent {

    public static final ExistsCheck instance = new ExistsCheck();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(deviceFile, "deviceFile");
        // An empty file fails, as does any zero or negative size.
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(deviceFile) > 0;
    }
}
