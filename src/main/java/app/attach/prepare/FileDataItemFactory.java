/*
 * Builds FileMeta for a gallery item. It reuses the size and name already held in GalleryFileData
 * and asks FileStore only when it is given a different file.
 */
package app.attach.prepare;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.chain.file.FileMeta;
import app.filecache.store.FileStore;
import app.gallery.GalleryFileData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FileDataItemFactory implements AttachmentInfoBuilder, KoinComponent {

    public final GalleryFileData fileData;

    @Override
    public FileMeta buildInfo(Uri plainFile, Uri file) {
        GalleryFileData fileData = this.fileData;
        String mime = fileData.mime;
        // A missing MIME type defaults to application/document.
        String fileMime = mime == null ? "application/document" : mime;
        // The recorded size is reused only when file equals the gallery uri. A different uri, such
        // as a rotated copy, is measured through FileStore.
        long fileSize = Intrinsics.areEqual(fileData.uri, file) ? this.fileData.size : get(FileStore.class).getFileSize(file);
        return (new AttachmentInfoFactory()).buildAttachmentInfo(plainFile, file, this.fileData.fileName, fileSize, fileMime);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public FileDataItemFactory(GalleryFileData file) {
        this.fileData = file;
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }
}
