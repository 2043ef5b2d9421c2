/*
 * Captures one image load request (loader, attachment, content, target views and size) so that it
 * can run later as a one-argument function. When invoked, it hands every captured value to
 * startLoad on the captured loader and returns Unit.
 */
package app.image.load;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageBindLambda extends Lambda implements Function1 {

    public final ImageLoader $this_apply;
    public final Attachment2 $image;
    public final ImageContent $content;
    public final ImageView $imageView;
    public final ProgressBar $progressBar;
    public final int $width;
    public final int $height;

    public ImageBindLambda(ImageLoader loader, Attachment2 image, ImageContent content, ImageView imageView, ProgressBar progressBar, int width, int height) {
        // An arity of 1 matches the single argument that invoke receives.
        super(1);
        this.$this_apply = loader;
        this.$image = image;
        this.$content = content;
        this.$imageView = imageView;
        this.$progressBar = progressBar;
        this.$width = width;
        this.$height = height;
    }

    @Override
    public Object invoke(Object o) {
        // The argument is only null-checked. The load always goes to the captured loader, not to
        // the one passed in.
        ImageLoader it = (ImageLoader) o;
        Intrinsics.checkNotNullParameter(it, "it");
        ImageLoader imageLoader = this.$this_apply;
        Attachment2 image = this.$image;
        ImageContent content = this.$content;
        ImageView imageView = this.$imageView;
        ProgressBar progressBar = this.$progressBar;
        int width = this.$width;
        int height = this.$height;

        imageLoader.startLoad(image, content, imageView, progressBar, width, height);
        return Unit.INSTANCE;
    }
}
