/*
 * Keeps image content in one process-wide, access-ordered map with a running byte total, and
 * evicts the least recently used entries once the total passes a limit. Every instance shares the
 * static map and counters. put, remove and trimCache change the map and the total together under
 * the map's lock, so the two stay in step. get reads without taking that lock.
 */
package app.cache;

import app.core.model.Attachment2;
import app.image.load.ImageContent;
import app.di.KoinHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryImageCache implements ImageCache {

    public static final MemoryImageCache instance = new MemoryImageCache();
    /**
     * Access order (third constructor argument true) makes iteration start at the least recently
     * put or read entry, and trimCache relies on that for its eviction order.
     */
    public static final Map<String, ImageContent> cache;
    public static long maxCacheSize;
    public static long currentSize;

    static {
        // This starting limit is replaced below by the heap-based value; with a 256 MB heap the
        // final limit is 64 MB.
        maxCacheSize = 1000000L;
        cache = Collections.synchronizedMap(
                new LinkedHashMap<String, ImageContent>(10, 1.5f, true)
        );
        // Use a quarter of the available memory for this memory cache.
        maxCacheSize = Runtime.getRuntime().maxMemory() / 4;
    }

    @Override
    public void remove(Attachment2 image) {
        KoinHolder.log(this, "[cache] clear single: " + image);
        synchronized (cache) {
            ImageContent removed = cache.remove(KoinHolder.cacheKey(image));
            if (removed != null) {
                currentSize -= removed.getSize();
            }
        }
    }

    @Override
    public void put(Attachment2 image, ImageContent content) {
        KoinHolder.log(this, "[cache] put " + image +
                "  " + content);
        try {
            String cacheKey = KoinHolder.cacheKey(image);
            synchronized (cache) {
                // Subtracting the replaced entry's size first keeps currentSize counting each key
                // once; without it a repeated put of the same key would inflate the total.
                if (cache.containsKey(cacheKey)) {
                    currentSize = currentSize - cache.get(cacheKey).getSize();
                }
                cache.put(cacheKey, content);
                currentSize = currentSize + content.getSize();
                // Eviction starts from the oldest entry and the new one sits last, so the new
                // entry is dropped only when it alone exceeds the limit.
                trimCache();
            }
        } catch (Throwable e) {
            // Failures from the key or size lookups inside the block are logged and swallowed
            // rather than reaching the caller.
            KoinHolder.log(this, "[cache] " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public ImageContent get(Attachment2 image) {
        KoinHolder.log(this, "[cache] request " + image);

        ImageContent result = null;
        try {
            String cacheKey = KoinHolder.cacheKey(image);
            // A hit read through get also moves the entry to the most recent end, which protects
            // it from the next trim.
            if (cache.containsKey(cacheKey)) {
                result = cache.get(cacheKey);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    public final void trimCache() {
        synchronized (cache) {
        KoinHolder.log(this, "cache size=" + currentSize
                + " length=" + cache.size());
        if (currentSize > maxCacheSize) {
            for (Iterator<Map.Entry<String, ImageContent>> iterator =
                 cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ImageContent> entry = iterator.next();
                // Example: with a limit of 100, a total of 130 and oldest entries of 20, 20 and 50
                // bytes, two removals bring the total to 90 and the loop stops; if the iterator
                // runs out first, the map ends empty.
                currentSize = currentSize - entry.getValue().getSize();
                iterator.remove();

                if (currentSize <= maxCacheSize) {
                    break;
                }
            }
            KoinHolder.log(this, "Clean cache. New size " + cache.size());
        }
        }
    }

    @Override
    public void clear() {

    }
}
