/*
 * Wraps another ImageCache and, on a miss or a size mismatch, hands the attachment to ChainStore
 * for saving instead of returning data. It registers itself with the default EventBus when
 * constructed. For every FileDownloadSuccessEvent it posts an OnImageResourceReady holding the
 * downloaded URI and bytes, so listeners receive that content through the bus rather than through
 * get. put and remove simply forward to the wrapped cache.
 */
package app.cache;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainStore;
import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.image.load.ImageContent;
import app.image.load.result.OnImageResourceReady;
import app.transfer.event.FileDownloadSuccessEvent;
import app.di.KoinHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

public final class NetworkImageCache implements ImageCache, KoinComponent {

    public final ImageCache requester;

    public NetworkImageCache(ImageCache requester) {
        this.requester = requester;
        // The check avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void remove(Attachment2 image) {
        requester.remove(image);
    }

    @Override
    public void put(Attachment2 image, ImageContent content) {
        KoinHolder.log(this, "[NM] put " + image);
        requester.put(image, content);
    }

    @Override
    public ImageContent get(Attachment2 image) {
        KoinHolder.log(this, "[NM] request " + image);
        ImageContent result = requester.get(image);
        // A cached entry whose size doesn't match the attachment counts as a miss and goes on to
        // the save path.
        if (result != null && result.matchesSize(image)) {
            return result;
        }

        if (image.isContentLoadableFromServer()) {
            final long attachmentId = image.getViewedId();
            final boolean isSecret = image.isSecret();
            final String fileName = KoinHolder.fileName(image);
            final String url = image.getSource();
            // Without a source URL nothing can be saved, so the request ends here.
            if (url == null) {
                return null;
            }
            Uri cacheUri = null;
            // Secret images get no FileStore target URI, so ChainStore receives null for them.
            if (!isSecret) {
                cacheUri = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                        .resolveUri(attachmentId, isSecret, AttachmentType.Image, fileName);
            }
            ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                    .saveAttachment(image.getTicketId(), attachmentId, isSecret, url, fileName,
                            cacheUri);
        }

        // This null is returned both after a save request and for attachments not loadable from
        // the server, so callers can't tell the two apart from the return value.
        return null;
    }

    @Override
    public void clear() {
        // Only unregisters from the bus; the entries in the wrapped cache are left untouched.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void finalize() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(FileDownloadSuccessEvent event) {
        final Uri cacheUri = event.downloadedFile;
        final byte[] bytes = event.content;
        final String fileName = event.fileName;

        ImageContent data = new ImageContent(cacheUri, bytes);
        // The key joins the attachment id and the file name, so id 42 and a.jpg give 42_a.jpg;
        // listeners must build the same form to match.
        String key = event.attachmentId + "_" + fileName;
        EventBus.getDefault().post(new OnImageResourceReady(key, data));
    }
}
