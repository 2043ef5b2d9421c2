package app.helper.image.drawee;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture from its address into a Fresco view (the link rows of the attachment browser: a
 * site's picture or icon). A placeholder resource of 0 and a size of 0 mean none.
 */
public final class DraweeImageLoader {
    public static final DraweeImageLoader INSTANCE = new DraweeImageLoader();

    private DraweeImageLoader() {}

    /** Drops the view's picture, so a reused row does not show the previous one. */
    public final void clear(SimpleDraweeView view, int placeholderRes) {
        view.setController(null);
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
    }

    /** Loads uri into view (resized when width and height are given); listener hears when it is set or failed. */
    public final void load(Uri uri, SimpleDraweeView view, int placeholderRes, int width, int height,
                           BaseControllerListener<ImageInfo> listener) {
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build());
    }
}
