/*
 * Computes MD5 digests of content URIs and plain files as lowercase hex. URI results are cached in
 * a shared map keyed by the URI string, together with the content's last modified time. getUriHash
 * reads the modification time through the content resolver and returns the cached digest when the
 * time matches; otherwise it streams the content through computeMd5 and toHex and stores a new
 * entry. Reads that fail are reported to the Tracker and yield null. The maps are guarded by
 * locking hashContents, and clear() empties both.
 */
package app.filecache;

import android.database.Cursor;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.provider.MediaStore;

import app.context.ContextProvider;
import app.analytics.Tracker;
import app.net.config.AppEndpoints;



import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * <p>MD5 hashing helpers for files, with maps of cached hash contents.</p>
 */
public final class FileHashCache implements org.koin.core.KoinComponent {

    public static final FileHashCache instance = new FileHashCache();
    /**
     * Incremented on each cache hit in getUriHash, under the hashContents lock; clear() does not
     * reset it.
     */
    public static int hitCount = 0;

    public static final Map<String, HashContent> hashContents = new LinkedHashMap<String, HashContent>();
    /**
     * Emptied by clear() together with hashContents.
     */
    public static final Map<String, HashContent> pendingHashContents = new LinkedHashMap<String, HashContent>();

    public final String toHex(byte[] bytes) {
        StringBuilder sbHash = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff" and 10
            // becomes "a", which the next step pads to "0a".
            String sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() == 1) {
                sbHash.append('0');
            }
            sbHash.append(sTemp);
        }
        String hexString = sbHash.toString();
        Intrinsics.checkNotNullExpressionValue(hexString, "hexString.toString()");
        return hexString;
    }

    public final byte[] computeMd5(InputStream inputStream, int bufferSize) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[bufferSize];
        int read;
        while (true) {
            // Stops on end of stream (-1) or on a zero-length read; the stream is left open for
            // the caller to close.
            if ((read = inputStream.read(buffer, 0, bufferSize)) <= 0) break;
            md.update(buffer, 0, read);
        }
        byte[] digest = md.digest();
        Intrinsics.checkNotNullExpressionValue(digest, "md.digest()");
        return digest;
    }

    public final long getLastModified(Uri uri) {
        // Queries the uri's row through the content resolver; a null cursor leaves the result at
        // 0.
        Cursor cursor = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getContentResolver().query(uri, null, null, null, null);
        long lastModified = 0L;
        if (cursor != null) {
            try {
                // Tries the "last_modified" column first and falls back to the MediaStore
                // date-modified column.
                int index = cursor.getColumnIndex("last_modified");
                if (index == -1) {
                    index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                }
                // An empty cursor or a missing column throws here and is swallowed, so the result
                // stays 0 and the cursor is still closed below.
                cursor.moveToFirst();
                lastModified = cursor.getLong(index);
            } catch (Exception ignored) {
                // ignore
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(cursor, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return lastModified;
    }

    /**
     * Records the exception under "hash"; any failure of the Tracker itself is swallowed, so
     * callers still return null normally.
     */
    public final void logError(Exception exception) {
        try {
            ((Tracker) getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("hash", exception);
        } catch (Throwable throwable) {
            // ignore
        }
    }

    public final long getCacheSize() {
        return ((AppEndpoints) getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getLongTimeout();
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * One cached digest with the modification time it was computed at; equality and hash code
     * cover both fields.
     */
    public static final class HashContent {
        public final long lastUpdate;
        public final String md5;

        public HashContent(long value, String md5) {
            Intrinsics.checkNotNullParameter(md5, "md5");
            this.lastUpdate = value;
            this.md5 = md5;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof HashContent)) return false;
            HashContent hash = (HashContent) other;
            return lastUpdate == hash.lastUpdate && Intrinsics.areEqual(md5, hash.md5);
        }

        @Override
        public int hashCode() {
            return md5.hashCode() + Long.hashCode(lastUpdate) * 31;
        }

        @Override
        public String toString() {
            return new StringBuilder("HashContent(lastUpdate=").append(lastUpdate).append(", md5=").append(md5).append(')').toString();
        }
    }

    public FileHashCache() {
    }

    /**
     * MD5 (hex) of the content behind the uri. It is computed again only when the content's last
     * modified time has changed since it was cached; null when the content cannot be read.
     */
    public static String getUriHash(Uri uri) {
        if (uri == null) {
            return null;
        }
        String key = uri.toString();
        // Read before taking the lock. A uri whose time cannot be read gives 0, and two such reads
        // count as unchanged.
        long lastModified = instance.getLastModified(uri);
        synchronized (hashContents) {
            HashContent cached = hashContents.get(key);
            if (cached != null && cached.lastUpdate == lastModified) {
                hitCount++;
                return cached.md5;
            }
        }
        // Hashing runs outside the lock, so two threads may hash the same uri at once; the later
        // put replaces the earlier entry.
        try (InputStream inputStream = ((ContextProvider) instance.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null))
                .getContext().getContentResolver().openInputStream(uri)) {
            // A null stream returns null without caching anything.
            if (inputStream == null) {
                return null;
            }
            String md5 = instance.toHex(instance.computeMd5(inputStream, 8192));
            synchronized (hashContents) {
                hashContents.put(key, new HashContent(lastModified, md5));
            }
            return md5;
        } catch (Exception e) {
            instance.logError(e);
            return null;
        }
    }

    /** MD5 (hex) of a file's content, or null when it cannot be read. */
    public static String getFileHash(File file) {
        // Not cached; a null or unreadable file throws, is logged and gives null.
        try (InputStream inputStream = new FileInputStream(file)) {
            return instance.toHex(instance.computeMd5(inputStream, 8192));
        } catch (Exception e) {
            instance.logError(e);
            return null;
        }
    }

    /** Forgets every cached hash. */
    public static void clear() {
        synchronized (hashContents) {
            hashContents.clear();
            pendingHashContents.clear();
        }
    }
}
