/*
 * Callback handed to a render loader for one image view. Once the attachment has loaded, it drops
 * the attachment from the owning loader's cache and removes the stored blob by attachment id
 * through the Koin-resolved MessageStore. It then asks the loader to load the image again into the
 * same view and progress bar at the captured width and height.
 */
package app.image.load;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;
import app.image.render.loader.LoadCallback;
import app.message.data.MessageStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ImageLoadCallback implements LoadCallback {

    public final ImageLoader this$0;
    public final ImageView $imageView;
    public final ProgressBar $progressBar;
    public final int $width;
    public final int $height;

    public ImageLoadCallback(ImageLoader loader, ImageView imageView, ProgressBar progressBar, int width, int height) {
        this.this$0 = loader;
        this.$imageView = imageView;
        this.$progressBar = progressBar;
        this.$width = width;
        this.$height = height;
    }

    @Override
    public void onLoaded(Attachment2 image) {
        Intrinsics.checkNotNullParameter(image, "image");
        this.this$0.cache.remove(image);
        ((MessageStore) ImageLoader.Companion.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).removeBlob(image.getId());
        this.this$0.load(image, this.$imageView, this.$progressBar, this.$width, this.$height);
    }
}
