/*
 * Crop-screen file operations offered as a ResourceProvider: building a preview attachment from a
 * bitmap, and making the avatar file.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.net.Uri;

import app.attachment.meta.PreviewCreator;
import app.ui.contract.ResourceProvider;

import java.io.File;
import java.io.FileNotFoundException;

public interface CropPresenterApi extends ResourceProvider {
    PreviewCreator.PreviewContent createAttachment(Uri uri, Bitmap bitmap) throws FileNotFoundException;

    File createAvatarFile() throws FileNotFoundException;
}
