/*
 * Builds FileMeta for a plain uri that has no gallery record, taking every field from FileStore.
 */
package app.attach.prepare;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.chain.file.FileMeta;
import app.filecache.store.FileStore;

import kotlin.jvm.internal.Reflection;

public final class UriItemFactory implements AttachmentInfoBuilder, KoinComponent {

    @Override
    public FileMeta buildInfo(Uri plainFile, Uri file) {
        // The value from getUriPath serves as the MIME type and defaults to application/document
        // when it is null.
        String mime = get(FileStore.class).getUriPath(plainFile);
        if (mime == null) {
           mime = "application/document";
        }

        AttachmentInfoFactory factory = new AttachmentInfoFactory();

        long fileSize = get(FileStore.class).getFileSize(file);
        // The extension of file, not of plainFile, is passed as the file name, and the size is
        // also measured on file.
        return factory.buildAttachmentInfo(
                plainFile,
                file,
        get(FileStore.class).getUriExtension(file),
                fileSize,
                mime
        );
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }
}
