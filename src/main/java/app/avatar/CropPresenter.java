/*
 * Gives the crop screen two file steps, each using the FileStore from Koin. createAttachment
 * resolves the image uri to a path and has PreviewCreator build a preview of the given bitmap for
 * that path. createAvatarFile asks the store for an image file named avatar.jpg.
 */
package app.avatar;

import android.graphics.Bitmap;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;

import app.attachment.meta.PreviewCreator;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;


import org.koin.core.KoinComponent;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CropPresenter extends AppResourceAccess implements CropPresenterApi, KoinComponent {
    @Override
    public PreviewCreator.PreviewContent createAttachment(Uri uri, Bitmap bitmap) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "imageUri");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // A FileNotFoundException from getPath reaches the caller unchanged.
        String path = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getPath(uri);
        return new PreviewCreator().createPreview(bitmap, path, null);
    }

    @Override
    public File createAvatarFile() throws FileNotFoundException {
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).createFile(AttachmentType.Image, "avatar.jpg");
    }
}
