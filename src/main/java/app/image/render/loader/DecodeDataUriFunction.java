/*
 * Encodes raw image bytes as a base64 data URI inside a doAsync-style block, whose receiver is a
 * WeakHolder. It then posts a FetchImageFunction through UiThreads.postIfAlive with the same
 * holder. That function hands the URI, together with the captured attachment, size, view, progress
 * bar and callback, to FrescoImageLoader.loadUri.
 */
package app.image.render.loader;

import android.net.Uri;
import android.util.Base64;
import android.widget.ProgressBar;

import app.async.UiThreads;
import app.async.WeakHolder;
import app.core.model.Attachment2;


import com.facebook.drawee.view.DraweeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DecodeDataUriFunction extends Lambda implements Function1 {
  public final byte[] bytes;
  public final String mime;
  public final FrescoImageLoader loader;
  public final Attachment2 image;
  public final int width;
  public final int height;
  public final DraweeView<?> view;
  public final ProgressBar bar;
  public final LoadCallback callback;

  @Override
  public Object invoke(Object receiver) {
    WeakHolder holder = (WeakHolder)receiver;
    Intrinsics.checkNotNullParameter(holder, "$this$doAsync");
    // Flag 0 is Base64.DEFAULT.
    String encoded = Base64.encodeToString(this.bytes, 0);
    // With mime image/png the result reads data:image/png;base64, followed by the encoded text.
    Uri dataUri = Uri.parse(new StringBuilder("data:").append(this.mime).append(";base64,").append(encoded).toString());
    // The Fresco request is not started here; it runs inside the posted FetchImageFunction.
    UiThreads.postIfAlive(holder, new FetchImageFunction(this.loader, this.image, dataUri, this.width, this.height, this.view, this.bar, this.callback));
    return Unit.INSTANCE;
  }

  public DecodeDataUriFunction(byte[] bytes, String mime, FrescoImageLoader loader, Attachment2 image, int width, int height, DraweeView<?> view, ProgressBar bar, LoadCallback callback) {
    super(1);
    this.bytes = bytes;
    this.mime = mime;
    this.loader = loader;
    this.image = image;
    this.width = width;
    this.height = height;
    this.view = view;
    this.bar = bar;
    this.callback = callback;
  }
}
