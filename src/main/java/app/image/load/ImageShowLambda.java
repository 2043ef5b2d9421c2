/*
 * Posted back after a background preview build. It shows the resolved preview through
 * showCachedPreview, then passes the same FileAttachment, which may be null, to the optional
 * callback.
 */
package app.image.load;

import android.widget.ImageView;

import app.chain.file.FileAttachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageShowLambda extends Lambda implements Function1 {

    public final FileAttachment $image;
    public final ImageView $imageView;
    public final int $mode;
    public final Function1<FileAttachment, Unit> $callback;

    public ImageShowLambda(FileAttachment image, ImageView imageView, int mode, Function1<? super FileAttachment, Unit> callback) {
        super(1);
        this.$image = image;
        this.$imageView = imageView;
        this.$mode = mode;
        this.$callback = (Function1<FileAttachment, Unit>) callback;
    }

    @Override
    public Object invoke(Object o) {
        // The ImageLoader2 argument is only null-checked. Display always goes through the
        // singleton INSTANCE.
        ImageLoader2 it = (ImageLoader2) o;
        Intrinsics.checkNotNullParameter(it, "it");
        ImageLoader2.showCachedPreview(ImageLoader2.INSTANCE, $image, $imageView, $mode);
        Function1<FileAttachment, Unit> function1 = $callback;
        // A null callback simply skips the notification.
        if (function1 != null) {
            function1.invoke($image);
        }
        return Unit.INSTANCE;
    }
}
