/*
 * Draws content into any ImageView without Fresco. Raw bytes are decoded with BitmapFactory on the
 * calling thread, a URI goes to setImageURI, and missing or undecodable content shows errorRes. A
 * successful path registers the attachment against the view in renderingRegistrator, and a failed
 * path unregisters it. The progress bar is shown at the start of loadContent and hidden at its
 * end. canLoad accepts a URI or a non-empty byte array.
 */
package app.image.render.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;
import app.image.load.ImageContent;
import app.image.render.registry.RenderingRegistrator;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceImageLoader implements ImageLoader {
  public final int errorRes;
  public final int placeholderRes;
  public final RenderingRegistrator renderingRegistrator;

  public ResourceImageLoader(RenderingRegistrator renderingRegistrator, int placeholderRes, int errorRes) {
    Intrinsics.checkNotNullParameter(renderingRegistrator, "renderingRegistrator");
    this.renderingRegistrator = renderingRegistrator;
    this.placeholderRes = placeholderRes;
    this.errorRes = errorRes;
  }

  @Override
  public void showPlaceholder(Attachment2 image, ImageView imageView, int size, int radius) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // Unlike FrescoImageLoader, the placeholder goes onto any ImageView with no zero check; size
    // and radius play no part.
    imageView.setImageResource(this.placeholderRes);
  }

  @Override
  public void loadContent(Attachment2 image, ImageContent content, ImageView imageView, ProgressBar bar, int width, int height, LoadCallback callback) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(content, "content");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    System.out.println((Object) "IMAGE_LOADER render images for simple ");
    ProgressBar progressBar = bar;
    if (progressBar != null) {
      progressBar.setVisibility(0);
    }
    byte[] bArr = content.bytes;
    Bitmap bitmap;
    if (bArr != null) {
      // decodeByteArray returns null for undecodable bytes. The view then shows errorRes and is
      // unregistered.
      bitmap = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
      if (bitmap == null) {
        imageView.setImageResource(this.errorRes);
        this.renderingRegistrator.unregister(image, KoinHolder.viewKey(imageView));
      } else {
        imageView.setImageBitmap(bitmap);
        this.renderingRegistrator.register(image, KoinHolder.viewKey(imageView));
      }
    } else {
      Uri uri = content.uri;
      if (uri != null) {
        // The URI is registered as soon as it is set on the view, with no check on whether it
        // displayed.
        imageView.setImageURI(uri);
        this.renderingRegistrator.register(image, KoinHolder.viewKey(imageView));
      } else {
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        imageView.setImageResource(this.errorRes);
        if (progressBar != null) {
          progressBar.setVisibility(8);
        }
        this.renderingRegistrator.unregister(image, KoinHolder.viewKey(imageView));
      }
    }
    if (progressBar != null) {
      progressBar.setVisibility(8);
    }
  }

  @Override
  public boolean canLoad(Attachment2 image, ImageContent content, ImageView imageView) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(content, "content");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // A URI passes unchecked. Otherwise the bytes must be non-null and non-empty; for example, a
    // zero-length array gives false.
    if (content.uri != null) {
      return true;
    }
    byte[] bArr = content.bytes;
    Integer valueOf = bArr == null ? null : Integer.valueOf(bArr.length);
    if (valueOf == null || valueOf.intValue() <= 0) {
      return false;
    }
    return true;
  }
}
