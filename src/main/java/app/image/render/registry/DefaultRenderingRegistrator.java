/*
 * Tracks which attachment each view currently shows, in a static map from view key to the
 * attachment's cache key, so all instances share one map. register overwrites a view's entry.
 * unregister and unregisterAll remove entries by view key alone. isRegistered is true only when
 * the stored key equals the attachment's current cache key.
 */
package app.image.render.registry;

import app.core.model.Attachment2;

import app.di.KoinHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultRenderingRegistrator implements RenderingRegistrator {
  public static final DefaultRenderingRegistrator INSTANCE = new DefaultRenderingRegistrator();
  public static final Map<Integer, String> keys = new LinkedHashMap();

  @Override
  public void unregisterAll(Collection<Integer> imageViews) {
    Intrinsics.checkNotNullParameter(imageViews, "imageViews");
    Iterator it = imageViews.iterator();
    while (it.hasNext()) {
      keys.remove(Integer.valueOf(((Number) it.next()).intValue()));
    }
  }

  @Override
  public void unregister(Attachment2 image, int viewKey) {
    Intrinsics.checkNotNullParameter(image, "image");
    // The attachment is checked for null but not compared; any entry for this view key is removed.
    keys.remove(Integer.valueOf(viewKey));
  }

  @Override
  public void register(Attachment2 image, int viewKey) {
    Intrinsics.checkNotNullParameter(image, "image");
    keys.put(viewKey, KoinHolder.cacheKey(image));
  }

  @Override
  public boolean isRegistered(Attachment2 image, int viewKey) {
    Intrinsics.checkNotNullParameter(image, "image");
    String str = keys.get(viewKey);
    // For example, if a view was registered for attachment A and is then asked about attachment B,
    // the keys differ and the result is false.
    return str != null && Intrinsics.areEqual(str, KoinHolder.cacheKey(image));
  }
}
