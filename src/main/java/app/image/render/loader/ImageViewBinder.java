/*
 * Builds a Fresco ImageRequest for a resource id or a URI, with local thumbnail previews and
 * resizing allowed. It sets an optional placeholder and attaches the request to a DraweeView
 * through a new controller. The static methods take a bit mask: bit 16 turns the placeholder into
 * 0 and bit 32 turns the listener into null, after which they call the instance methods on the
 * binder they are given. Plain ImageViews receive only the source URI.
 */
package app.image.render.loader;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewBinder {
  public static final ImageViewBinder INSTANCE = new ImageViewBinder();

  // Bit 0x10 of the mask marks an omitted placeholder, which then defaults to none
  public static void loadResource(ImageViewBinder binder, int resourceId, ImageView imageView, int width, int height, int placeholderResId, com.facebook.drawee.controller.ControllerListener listener, int mask) {
    // For example, mask 48 sets both bits, giving placeholder 0 and a null listener.
    int placeholder = (mask & 16) != 0 ? 0 : placeholderResId;
    int listenerFlag = mask & 32;
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(resourceId));
    Intrinsics.checkNotNullExpressionValue(requestBuilder, "requestBuilder");
    binder.applyRequest(requestBuilder, imageView, width, height, placeholder, listenerFlag != 0 ? null : listener);
  }

  /**
   * Same mask handling as loadResource, then delegates to loadUri.
   */
  public static void loadUriDefault(ImageViewBinder binder, Uri uri, ImageView imageView, int width, int height, int placeholderResId, com.facebook.drawee.controller.ControllerListener listener, int mask) {
    int listenerFlag = mask & 32;
    placeholderResId = (mask & 16) != 0 ? 0 : placeholderResId;
    binder.loadUri(uri, imageView, width, height, placeholderResId, listenerFlag != 0 ? null : listener);
  }

  public final void setPlaceholderResource(ImageView imageView, int placeholderResId) {
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // An id of 0 clears the drawable instead of setting a resource.
    if (placeholderResId != 0) {
      imageView.setImageResource(placeholderResId);
    } else {
      imageView.setImageDrawable(null);
    }
  }

  public final void loadUri(Uri uri, ImageView imageView, int width, int height, int placeholderResId, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
    Intrinsics.checkNotNullExpressionValue(requestBuilder, "requestBuilder");
    applyRequest(requestBuilder, imageView, width, height, placeholderResId, listener);
  }

  public final void applyRequest(ImageRequestBuilder requestBuilder, ImageView imageView, int width, int height, int placeholderResId, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
    GenericDraweeHierarchy holder;
    requestBuilder.setLocalThumbnailPreviewsEnabled(true);
    // Every request built here allows resizing, whatever the pipeline default is.
    requestBuilder.setResizingAllowedOverride(Boolean.TRUE);
    // A zero width or height means no ResizeOptions, so the image decodes at full size.
    if (!(width == 0 || height == 0)) {
      requestBuilder.setResizeOptions(new ResizeOptions(width, height));
    }
    ImageRequest build = requestBuilder.build();
    // A placeholder id of 0 leaves the hierarchy's existing placeholder in place.
    if ((imageView instanceof SimpleDraweeView) && placeholderResId != 0) {
      holder = ((SimpleDraweeView) imageView).getHierarchy();
      holder.setPlaceholderImage(placeholderResId);
    }
    if (imageView instanceof DraweeView) {
      // No old controller is passed, unlike FrescoImageLoader.buildController.
      com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder();
      draweeController.setImageRequest(build);
      if (listener != null) {
        draweeController.setControllerListener(listener);
      }
      ((DraweeView) imageView).setController(draweeController.build());
      return;
    }
    // Plain ImageViews get only the source URI, so no resize, placeholder or listener applies to
    // them.
    Uri uri = build.getSourceUri();
    if (uri != null) {
      imageView.setImageURI(uri);
    }
  }
}
