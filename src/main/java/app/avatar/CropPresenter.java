package app.avatar;

import android.graphics.Bitmap;
import android.net.Uri;

import app.attachment.meta.PreviewCreator;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;

import b.b.g.a.t.b.KoinHolder;
import b.e.b.KoinComponent;

import java.io.File;
import java.io.FileNotFoundException;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

public final class CropPresenter extends AppResourceAccess implements CropPresenterApi, KoinComponent {
    @Override
    public PreviewCreator.Content createAttachment(Uri uri, Bitmap bitmap) throws FileNotFoundException {
        Intrinsics.e(uri, "imageUri");
        Intrinsics.e(bitmap, "bitmap");
        String path = ((FileStore) KoinHolder.getKoin().b.b(Reflection.a(FileStore.class), null, null)).getPath(uri);
        return new PreviewCreator().createPreview(bitmap, path, null);
    }

    /**
     * Creates "avatar.jpg" as an Image file through FileStore.
     */
    @Override
    public File createAvatarFile() throws FileNotFoundException {
        return ((FileStore) getKoin().b.b(Reflection.a(FileStore.class), null, null)).createFile(AttachmentType.Image, "avatar.jpg");
    }
}
