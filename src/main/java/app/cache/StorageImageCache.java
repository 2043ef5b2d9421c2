/*
 * Wraps another ImageCache and, when that misses, searches local sources in a fixed order: its own
 * access-ordered map, a blob held by MessageStore, the attachment's device file, the FileStore
 * file, and for secret images a decrypted disk-cache file. The first source that yields content
 * wins, and later sources are not consulted. Content found in the local sources is returned
 * without being stored in either map, so each later miss repeats the search. Dependencies are
 * fetched from Koin on each use rather than held in fields.
 */
package app.cache;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.crypto.CryptoService;
import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.image.load.ImageContent;
import app.message.data.MessageStore;
import app.di.KoinHolder;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;

public final class StorageImageCache implements ImageCache, KoinComponent {

    public final ImageCache requester;
    /**
     * Has no size bound here: entries leave only through remove or clear.
     */
    public final Map<String, ImageContent> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, ImageContent>(10, 1.5f, true)
    );

    public StorageImageCache(ImageCache requester) {
        this.requester = requester;
    }

    @Override
    public void remove(Attachment2 image) {
        // The device file is deleted only when FileStore reports the URI as one it caches.
        if (image.getDeviceFileUri() != null) {
            if (((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .isCached(image.getDeviceFileUri())) {
                final Uri cacheUri = Uri.parse(image.getDeviceFileUri());
                ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).removeUri(cacheUri);
            }
        }
        // Removal goes to both the wrapped cache and this map, so neither map still answers for
        // the image.
        requester.remove(image);
        cache.remove(KoinHolder.cacheKey(image));
    }

    @Override
    public void put(Attachment2 image, ImageContent content) {
        KoinHolder.log(this, "[Stor] put " + image +
                "  " + content);
        try {
            // The wrapped cache is filled first; if it throws, this map is not updated and the
            // error is only printed.
            requester.put(image, content);
            cache.put(KoinHolder.cacheKey(image), content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageContent get(Attachment2 image) {
        KoinHolder.log(this, "[Stor] request " + image);
        ImageContent result = requester.get(image);
        if (result != null) {
            return result;
        }

        String cacheKey = KoinHolder.cacheKey(image);
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }

        // The blob lookup and the FileStore file below use the viewed id, while the secret disk
        // cache uses getId.
        byte[] messageBytes = ((MessageStore) getKoin()
                .get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                .getBlob(image.getViewedId());
        if (messageBytes != null) {
            return new ImageContent(null, messageBytes);
        }

        ImageContent localMediaFile;
        // A device file is returned only when its size matches the attachment; otherwise the
        // search goes on.
        if (image.getDeviceFileUri() != null) {
            localMediaFile = new ImageContent(Uri.parse(image.getDeviceFileUri()), null);
            if (localMediaFile.matchesSize(image)) {
                return localMediaFile;

            }
        }

        final AttachmentType type = ((FileStore) getKoin()
                .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .getAttachmentType(image.getMime());
        File file = ((FileStore) getKoin()
                .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .getFile(image.getViewedId(), image.isSecret(), type, image.getName());
        // File.length() is 0 for a missing file, so this single check tests both that the file
        // exists and that it has content.
        if (file.length() > 0) {
            Uri fileUri = ((FileStore) getKoin()
                    .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .toContentUri(file);
            return new ImageContent(fileUri, null);
        }

        // Disk cache, for secret images only
        if (image.isSecret()) {
            final long attachmentId = image.getId();
            final String fileName = image.getName();
            File diskCacheFile = ((FileStore) getKoin()
                    .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .getDiskCacheFile(attachmentId, fileName);

            final long originalFileSize = image.getSize();

            // The disk file must be non-empty and exactly the attachment's recorded size, e.g.
            // 2048 bytes against 2048; a 2047-byte file is skipped rather than decrypted.
            if (diskCacheFile != null && diskCacheFile.length() > 0 && diskCacheFile.length()
                    == originalFileSize) {
                Uri fromDiskCacheUri = ((FileStore) getKoin()
                        .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                        .toContentUri(diskCacheFile);
                byte[] bytes = ((CryptoService) getKoin()
                        .get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null))
                        .decryptFile(image.getTicketId(), attachmentId, fromDiskCacheUri, null);
                // A null result from decryption falls through to the final null.
                if (bytes != null) {
                    return new ImageContent(null, bytes);
                }
            }
        }

        return null;
    }

    @Override
    public void clear() {
        // Only this map is cleared; the wrapped cache keeps its entries, and any exception is
        // ignored.
        try {
            cache.clear();
        } catch (Exception ignored) {

        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
