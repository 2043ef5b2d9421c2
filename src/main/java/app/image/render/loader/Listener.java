/*
 * Fresco controller listener built by FrescoImageLoader.buildController for a single request. When
 * the final image is set, it hides the progress bar, registers the attachment against the view and
 * posts OnPhotoReadyToLoad. When a URI load fails, it loads the loader's fallback resource,
 * reports to the tracker, raises the attachment's count in failureCounts, evicts the request from
 * the memory and disk caches, unregisters the view and posts OnPhotoFailedLoading. When the
 * fallback request itself fails, it only hides the bar.
 */
package app.image.render.loader;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.core.model.Attachment2;
import loadingevents.OnPhotoFailedLoading;
import loadingevents.OnPhotoReadyToLoad;

import org.greenrobot.eventbus.EventBus;

import app.di.KoinHolder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

public final class Listener implements ControllerListener {
  public final Attachment2 image;
  public final ProgressBar bar;
  public final DraweeView<?> view;
  public final FrescoImageLoader loader;
  public final LoadCallback callback;
  /**
   * False only for the fallback resource request, which keeps a failing fallback from starting
   * another fallback.
   */
  public final boolean fromUri;
  public final int width;
  public final int height;
  public final ImageRequest request;


  public Listener(ProgressBar bar, FrescoImageLoader loader, Attachment2 image, DraweeView<?> view, boolean fromUri, int width, int height, ImageRequest request, LoadCallback callback) {
    this.bar = bar;
    this.loader = loader;
    this.image = image;
    this.view = view;
    this.fromUri = fromUri;
    this.width = width;
    this.height = height;
    this.request = request;
    this.callback = callback;
  }




  @Override
  public void onIntermediateImageSet(String id, Object imageInfo) {
    ImageInfo info = (ImageInfo) imageInfo;
    Intrinsics.checkNotNullParameter(id, "id");
  }
  @Override
  public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    ImageInfo info = (ImageInfo) imageInfo;
    Intrinsics.checkNotNullParameter(id, "id");

    ProgressBar progressBar = this.bar;
    if (progressBar != null) {
      progressBar.setVisibility(8);
    }

    this.loader.renderingRegistrator.register(this.image, KoinHolder.viewKey(this.view));
    // The last argument is true when Fresco supplied an Animatable, that is, when the image is
    // animated.
    EventBus.getDefault().post(new OnPhotoReadyToLoad(this.view.hashCode(), this.image.getId(), animatable != null));
  }

  @Override
  public void onFailure(String id, Throwable throwable) {
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(throwable, "throwable");
    if (this.fromUri) {
      this.loader.showPlaceholderFallback(this.image, this.view, this.bar, this.width, this.height);
      // Reporting is wrapped so that an error while filling the bundle is recorded as img-int and
      // does not stop the cache eviction and unregistering below.
      try {
        KoinHolder.getTracker(this.loader).recordException("img", throwable);
        Bundle bundle = new Bundle();
        bundle.putInt("width", this.width);
        bundle.putInt("height", this.height);
        Attachment2 attachment = this.image;
        bundle.putLong("size", attachment.getSize());
        bundle.putString("mime", attachment.getMime());
        bundle.putString("name", attachment.getName());
        bundle.putString("uri", attachment.getDeviceFileUri());
        bundle.putString("source", attachment.getSource());
        KoinHolder.getTracker(this.loader).logExceptionWithBundle("img", throwable, bundle);
        KoinHolder.getTracker(this.loader).recordException("img", throwable);
      } catch (Throwable error) {
        KoinHolder.getTracker(this.loader).recordException("img-int", error);
      }
      String key = KoinHolder.cacheKey(this.image);
      Integer number = null;

      // The first failure stores 1; each later failure for the same key adds 1, so the count goes
      // 1, 2, 3, 4.
      if (this.loader.failureCounts.containsKey(key)) {
        Integer i = this.loader.failureCounts.get(key);
        number = i == null ? null : i + 1;
        if (number != null) {
          this.loader.failureCounts.put(key, number);
        }
      } else {
        this.loader.failureCounts.put(key, 1);
        number = 1;
      }
      // Evict the failed request from the pipeline caches
      ImagePipeline pipeline1 = Fresco.getImagePipeline();
      // Memory entries are matched by the request URI, disk entries by the request's cache key.
      pipeline1.evictFromMemoryCache(this.request.getSourceUri());
      pipeline1.evictFromDiskCache(this.request);
      // && binds before ||, so the test is number == null or (number > 3 and a callback is set). A
      // count of 4 with a callback calls onLoaded; a count of 3 does not. The inner check guards
      // the null-number case.
      if (number == null || 3 < number && this.callback != null) {
        if (this.callback != null) {
          this.callback.onLoaded(this.image);
        }
      }
      // The failed view no longer counts as showing this attachment.
      this.loader.renderingRegistrator.unregister(this.image, KoinHolder.viewKey(this.view));
      EventBus.getDefault().post(new OnPhotoFailedLoading(this.view.hashCode()));
    }
    // Hidden on every failure, whether or not it came from a URI load.
    ProgressBar bar2 = this.bar;
    if (bar2 != null) {
      bar2.setVisibility(8);
    }
  }

  @Override
  public void onRelease(String id) {
    Intrinsics.checkNotNullParameter(id, "id");
  }

  @Override
  public void onSubmit(String id, Object progress) {
    Intrinsics.checkNotNullParameter(id, "id");
  }
  @Override
  public void onIntermediateImageFailed(String id, Throwable throwable) {
    String str = id;
    Intrinsics.checkNotNullParameter(str, "id");
    Intrinsics.checkNotNullParameter(throwable, "throwable");
  }
}
