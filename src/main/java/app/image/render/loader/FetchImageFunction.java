/*
 * Callback posted by DecodeDataUriFunction that starts the Fresco load of a data URI by calling
 * loadUri on the loader captured at construction, with the captured size, view, bar and callback.
 */
package app.image.render.loader;

import android.net.Uri;
import android.widget.ProgressBar;

import app.core.model.Attachment2;

import com.facebook.drawee.view.DraweeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FetchImageFunction extends Lambda implements Function1 {
  public final FrescoImageLoader loader;
  public final Attachment2 image;
  public final Uri uri;
  public final int width;
  public final int height;
  public final DraweeView<?> view;
  public final ProgressBar bar;
  public final LoadCallback callback;

  @Override
  public Object invoke(Object it) {
    FrescoImageLoader target = (FrescoImageLoader)it;
    Intrinsics.checkNotNullParameter(target, "it");
    // The argument is only checked for null and then replaced, so the loader passed at
    // construction is the one that loads.
    target = this.loader;
    Attachment2 attachment = this.image;
    Uri sourceUri = this.uri;
    // A null captured uri throws here before loadUri is reached.
    Intrinsics.checkNotNullExpressionValue(sourceUri, "uri");
    target.loadUri(attachment, sourceUri, this.width, this.height, this.view, this.bar, this.callback);
    return Unit.INSTANCE;
  }

  public FetchImageFunction(FrescoImageLoader loader, Attachment2 image, Uri uri, int width, int height, DraweeView<?> view, ProgressBar bar, LoadCallback callback) {
    super(1);
    this.loader = loader;
    this.image = image;
    this.uri = uri;
    this.width = width;
    this.height = height;
    this.view = view;
    this.bar = bar;
    this.callback = callback;
  }
}
