/*
 * Renders attachments into Fresco DraweeViews. loadContent picks a path by what the content holds:
 * a URI goes straight to loadUri, raw bytes go through DecodeDataUriFunction and
 * FetchImageFunction back into loadUri, and empty content shows the fallback resource and is
 * reported to the tracker. buildController attaches a Listener to every request. That Listener
 * registers or unregisters the view in renderingRegistrator, counts failures in failureCounts and,
 * when a URI load fails, calls back into showPlaceholderFallback.
 */
package app.image.render.loader;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.async.UiThreads;
import app.core.model.Attachment2;
import app.image.load.ImageContent;
import app.image.render.registry.RenderingRegistrator;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.di.KoinHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

public final class FrescoImageLoader implements ImageLoader, KoinComponent {
  /**
   * Failure count per attachment cache key, written only by Listener.onFailure.
   */
  public final Map<String, Integer> failureCounts;
  /**
   * 0 means showPlaceholder leaves the view unchanged.
   */
  public final int placeholderRes;
  /**
   * Used only as the autoplay-animations flag in buildController.
   */
  public final boolean progressive;
  public final RenderingRegistrator renderingRegistrator;
  /**
   * Resource that showPlaceholderFallback loads in place of missing or failed content.
   */
  public final int resizeTargetResId;
  /**
   * When true, loadUri overwrites the view's layout size with the requested size.
   */
  public final boolean resizeView;

  public FrescoImageLoader(RenderingRegistrator renderingRegistrator, int placeholderRes, int resizeTargetResId, boolean resizeView, boolean progressive) {
    Intrinsics.checkNotNullParameter(renderingRegistrator, "renderingRegistrator");
    this.renderingRegistrator = renderingRegistrator;
    this.placeholderRes = placeholderRes;
    this.resizeTargetResId = resizeTargetResId;
    this.resizeView = resizeView;
    this.progressive = progressive;
    this.failureCounts = new LinkedHashMap();
  }

  @Override
  public void showPlaceholder(Attachment2 image, ImageView imageView, int maxWidth, int maxHeight) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // maxWidth and maxHeight play no part; only the resource id matters.
    if (this.placeholderRes != 0) {
      // Only a SimpleDraweeView hierarchy receives the placeholder; any other view is left as it
      // is.
      DraweeView<?> view = (imageView instanceof SimpleDraweeView) ? (SimpleDraweeView) imageView : null;
      if (view != null) {
        GenericDraweeHierarchy holder = (GenericDraweeHierarchy) view.getHierarchy();
        if (holder != null) {
          holder.setPlaceholderImage(this.placeholderRes);
        }
      }
    }
  }


  @Override
  public void loadContent(Attachment2 image, ImageContent content, ImageView imageView, ProgressBar bar, int maxWidth, int maxHeight, LoadCallback callback) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(content, "content");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // Views that are not Drawee views are only logged, matching canLoad returning false for them.
    if (!(imageView instanceof DraweeView)) {
      System.out.println((Object) "IMAGE_LOADER NOT Drawee");
    } else {
      if (bar != null) {
        // 0 is View.VISIBLE; Listener hides the bar again with 8, View.GONE.
        bar.setVisibility(0);
      }
      Uri uri = content.uri;
      if (uri != null) {
        loadUri(image, uri, maxWidth, maxHeight, (DraweeView<?>) imageView, bar, callback);
      } else {
        byte[] bArr = content.bytes;
        if (bArr != null) {
          String mime = image.getMime();
          // Bytes with no mime are labelled image/jpeg in the data URI.
          if (mime == null) {
            mime = "image/jpeg";
          }
          DraweeView<?> view = (DraweeView<?>) imageView;
          // This loader is the weak target of the async block; the encoded URI comes back into
          // loadUri with the same view, bar and callback.
          UiThreads.submitWeak(this, null, new DecodeDataUriFunction(bArr, mime, this, image, maxWidth, maxHeight, view, bar, callback), 1);
        } else {
          // The fallback request is built with fromUri false.
          showPlaceholderFallback(image, imageView, bar, maxWidth, maxHeight);
          KoinHolder.getTracker(this).debug("img", "content is NULL");
          KoinHolder.getTracker(this).recordException("img", new RuntimeException("content is NULL"));
        }
      }
    }
  }

  @Override
  public boolean canLoad(Attachment2 image, ImageContent content, ImageView imageView) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(content, "content");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    return imageView instanceof DraweeView;
  }

  /**
   * The Listener receives fromUri and the callback, so only URI loads get failure counting and the
   * fallback. The view's current controller is passed as the old controller, so Fresco can reuse
   * it rather than build a new one.
   */
  public final com.facebook.drawee.controller.AbstractDraweeController<?, ?> buildController(Attachment2 attachment, ImageRequest request, int maxWidth, int maxHeight, DraweeView<?> view, ProgressBar bar, boolean fromUri, LoadCallback callback) {
    com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
    controller.setImageRequest(request);
    controller.setAutoPlayAnimations(this.progressive);
    controller.setControllerListener(new Listener(bar, this, attachment, view, fromUri, maxWidth, maxHeight, request, callback));
    controller.setOldController(view.getController());
    return controller.build();
  }


  /**
   * Loads resizeTargetResId with fromUri false and no callback. If this fallback fails too,
   * Listener.onFailure skips the fallback path and only hides the bar, so a failing fallback does
   * not start another fallback.
   */
  public void showPlaceholderFallback(Attachment2 image, ImageView imageView, ProgressBar bar, int maxWidth, int maxHeight) {
    Intrinsics.checkNotNullParameter(image, "image");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    System.out.println((Object) "IMAGE_LOADER [Fresco] placeholder:  ");
    DraweeView<?> drawee = imageView instanceof DraweeView ? (DraweeView<?>) imageView : null;
    if (drawee != null) {
      ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(this.resizeTargetResId));
      requestBuilder.setLocalThumbnailPreviewsEnabled(true);
      // A zero on either side turns resizing off; for example, 300 by 0 loads at full size.
      if (!(maxWidth == 0 || maxHeight == 0)) {
        requestBuilder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
      }
      ImageRequest build = requestBuilder.build();
      Intrinsics.checkNotNullExpressionValue(build, "requestBuilder.build()");
      drawee.setController(buildController(image, build, maxWidth, maxHeight, drawee, bar, false, null));
    }
  }

  /**
   * Reached directly for URI content and through FetchImageFunction for byte content; fromUri true
   * turns on failure counting and the fallback.
   */
  public final void loadUri(Attachment2 image, Uri uri, int maxWidth, int maxHeight, DraweeView<?> view, ProgressBar bar, LoadCallback callback) {
    // Both sizes must be positive before the view's layout params change; for example, 200 by 0
    // leaves the layout untouched.
    if (this.resizeView && maxWidth > 0 && maxHeight > 0) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.width = maxWidth;
      params.height = maxHeight;
      view.setLayoutParams(params);
    }
    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
    requestBuilder.setLocalThumbnailPreviewsEnabled(true);
    if (!(maxWidth == 0 || maxHeight == 0)) {
      requestBuilder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
    }
    ImageRequest build = requestBuilder.build();
    Intrinsics.checkNotNullExpressionValue(build, "requestBuilder.build()");
    view.setController(buildController(image, build, maxWidth, maxHeight, view, bar, true, callback));
  }

  @Override
  public Koin getKoin() {
    // Uses the global Koin instance for this component's lookups.
    return KoinJavaComponent.getKoin();
  }
}
