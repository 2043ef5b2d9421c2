package app.cache;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Empties the picture caches after the user's avatar changed: the new picture is uploaded under
 * the same path (/uploads/avatars/<id>.jpg), so a cached copy of the old one would keep showing.
 * Avatars are shown through Fresco, which keeps them in memory and on disk.
 */
public final class CacheCleaner {
    public void clear(Context context) {
        Fresco.getImagePipeline().clearCaches();
    }
}
