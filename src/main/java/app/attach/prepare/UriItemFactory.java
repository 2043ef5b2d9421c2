package app.attach.prepare;

import android.net.Uri;

import b.b.g.a.t.b.x1;

import b.e.b.Koin;
import b.e.b.KoinComponent;

import app.chain.file.FileMeta;
import app.filecache.store.FileStore;

import w.p.c.Reflection;

/**
 * Builds FileMeta from the uris alone; the display name is the file's extension.
 */
public final class UriItemFactory implements AttachmentInfoBuilder, KoinComponent {

    @Override
    public FileMeta buildInfo(Uri plainFile, Uri file) {
        // A null result falls back to application/document, as in FileDataItemFactory.
        String mime = get(FileStore.class).getUriPath(plainFile);
        if (mime == null) {
           mime = "application/document";
        }

        AttachmentInfoFactory factory = new AttachmentInfoFactory();

        // Size is taken from file, not from plainFile.
        long fileSize = get(FileStore.class).getFileSize(file);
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
        return x1.Q0();
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(type), null, null);
    }
}
