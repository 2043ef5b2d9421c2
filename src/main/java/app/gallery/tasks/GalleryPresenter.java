/*
 * Backs the attachment gallery: onCreate picks an item source from GalleryConfig and may reverse
 * the list, and getFiles serves it, using a placeholder when the list is empty. Pending saves are
 * tracked by viewed id in two maps: onAttachmentLoaded fills localUris and downloadFile fills
 * remoteUris. Both paths call saveToUri, which registers on the default EventBus and asks
 * FileStore to restore the file, falling back to ChainStore. The @Subscribe handlers then settle
 * tracked ids on download success or error and report through GalleryCallback. saveToUri and
 * onResume ensure EventBus registration, and onStop drops it.
 */
package app.gallery.tasks;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainStore;
import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;
import app.ticket.attachments.AttachmentCollector;
import app.ticket.attachments.ItemsCallback;
import app.ticket.attachments.SelectedItemSource;
import app.ticket.attachments.Ticket2;
import app.ticket.attachments.UploadingAttachmentsSource;
import app.transfer.event.FileDownloadErrorEvent;
import app.transfer.event.FileDownloadSuccessEvent;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.KoinComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GalleryPresenter extends AppResourceAccess implements AttachmentPreviewModel, KoinComponent {
    /**
     * Receives every list update, removal, URI change, missing-item report and error message this
     * presenter sends.
     */
    public final GalleryCallback callback;
    public final GalleryConfig config;
    /**
     * Maps viewed id to destination URI for saves started by onAttachmentLoaded; an id stays here
     * until a success path removes it or a download error drops it.
     */
    public final Map<Long, Uri> localUris = new LinkedHashMap();
    /**
     * Has the same shape for saves started by downloadFile; on success, removing an entry reports
     * its URI back through onUriUpdated.
     */
    public final Map<Long, Uri> remoteUris = new LinkedHashMap();
    /**
     * Empty until onCreate fills it; it is always replaced with a new list, never changed in
     * place.
     */
    public List<? extends Attachment2> items = EmptyList.INSTANCE;
    /**
     * Only SelectedItemSource receives this listener. Each delivery replaces items with a copy,
     * reapplies the order and pushes the result through getFiles, so an empty delivery reaches the
     * callback as the placeholder.
     */
    public final ItemsCallback selectionListener = new ItemsCallback() {
        @Override
        public void onItemsLoaded(List<? extends Attachment2> list) {
            Intrinsics.checkNotNullParameter(list, "items");
            items = new ArrayList(list);
            reverseItemsIfNeeded();
            callback.onItemsChanged(getFiles());
        }
    };

    public interface GalleryCallback {
        void onItemMissing(long viewedId);

        void onItemRemoved(long viewedId);

        void onItemsChanged(List<? extends Attachment2> list);

        void onUriUpdated(long viewedId, Uri uri);

        void showError(String message);
    }

    public GalleryPresenter(GalleryCallback galleryCallback, GalleryConfig galleryConfig) {
        super();
        Intrinsics.checkNotNullParameter(galleryCallback, "galleryCallback");
        Intrinsics.checkNotNullParameter(galleryConfig, "config");
        this.callback = galleryCallback;
        this.config = galleryConfig;
    }

    @Override
    public void onAttachmentLoaded(Attachment2 attachment2, Uri uri) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        Intrinsics.checkNotNullParameter(uri, "deviceFileUri");
        // The id is tracked before the save starts, so events raised by the save find it.
        this.localUris.put(Long.valueOf(attachment2.getViewedId()), uri);
        saveToUri(attachment2, uri);
    }

    @Override
    public boolean isSaving(Attachment2 attachment2) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        // Saving when the attachment, its preview or its full-size origin is tracked. A
        // missing origin checks -1.
        if (isTracked(attachment2.getViewedId())) {
            return true;
        }
        if (attachment2.getHasPreview()) {
            Long previewId = attachment2.getPreviewId();
            // An attachment flagged as having a preview but with a null preview id throws here.
            Intrinsics.checkNotNull(previewId);
            if (isTracked(previewId.longValue())) {
                return true;
            }
        }
        // A non-preview attachment answers false once neither its own id nor its preview id is
        // tracked.
        if (!attachment2.isPreview()) {
            return false;
        }
        Attachment2 fullSizeOrigin = attachment2.getFullSizeOrigin();
        return isTracked(fullSizeOrigin == null ? -1 : fullSizeOrigin.getViewedId());
    }

    @Override
    public boolean isLocal(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "fileUri");
        try {
            // A size of zero, or any exception from the lookup, counts as not local.
            return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(uri) > 0;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        // fromStorage takes precedence over newMessageAttachments; with neither set, the ticket's
        // items come from AttachmentCollector.
        this.items = (this.config.fromStorage ? new SelectedItemSource(this.config.selectedItem, this.config.itemsToInclude, this.selectionListener) : this.config.newMessageAttachments ? new UploadingAttachmentsSource(this.config.ticketId) : new AttachmentCollector(this.config.ticketId)).getItems();
        // Reversal is applied here and again on each selection-listener delivery, each time to
        // freshly loaded items.
        reverseItemsIfNeeded();
    }

    @Override
    public String getMimeType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getUriPath(uri);
    }

    public final void saveToUri(Attachment2 attachment2, Uri uri) {
        // Registration comes first so the success or error event for this save can be delivered;
        // the guard avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AttachmentType findAttachment = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(attachment2.getMime());
        // If restoreAttachment returns false, the code falls back to asking ChainStore to save the
        // attachment to the same URI.
        if (!((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).restoreAttachment(attachment2.getTicketId(), attachment2.getViewedId(), attachment2.isSecret(), findAttachment, attachment2.getSource(), attachment2.getName(), uri)) {
            ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
            long ticketId = attachment2.getTicketId();
            long viewedId = attachment2.getViewedId();
            boolean isSecret = attachment2.isSecret();
            String source = attachment2.getSource();
            // The fallback needs a source; a null source throws before saveAttachment runs.
            Intrinsics.checkNotNull(source);
            chainStore.saveAttachment(ticketId, viewedId, isSecret, source, attachment2.getName(), uri);
        }
    }

    public final boolean isTracked(long viewedId) {
        // An id counts as tracked if either map holds it, whichever path started the save.
        return this.localUris.containsKey(Long.valueOf(viewedId)) || this.remoteUris.containsKey(Long.valueOf(viewedId));
    }

    @Override
    public void onStop() {
        // Stops event delivery; pending saves keep their map entries until a later event settles
        // them.
        EventBus.getDefault().unregister(this);
    }

    public final void removeTracked(long viewedId) {
        // Local and remote entries are checked separately, so an id in both maps triggers both
        // callbacks.
        if (this.localUris.containsKey(Long.valueOf(viewedId))) {
            this.localUris.remove(Long.valueOf(viewedId));
            this.callback.onItemRemoved(viewedId);
        }
        if (this.remoteUris.containsKey(Long.valueOf(viewedId))) {
            Uri remove = this.remoteUris.remove(Long.valueOf(viewedId));
            // A null stored value is removed without a callback.
            if (remove != null) {
                this.callback.onUriUpdated(viewedId, remove);
            }
        }
    }

    public final void reverseItemsIfNeeded() {
        if (this.config.reverseOrder) {
            List<? extends Attachment2> list = this.items;
            Intrinsics.checkNotNullParameter(list, "$this$reversed");
            List<? extends Attachment2> list2;
            // Empty and single-item lists are just copied; longer ones are copied and then
            // reversed, so [a, b, c] becomes [c, b, a]. The new list replaces items, and the
            // previous list is left unchanged.
            if (list.size() <= 1) {
                list2 = CollectionsKt.toList(list);
            } else {
                list2 = CollectionsKt.toMutableList(list);
                CollectionsKt.reverse(list2);
            }
            this.items = list2;
        }
    }

    @Override
    public List<Attachment2> getFiles() {
        if (!this.items.isEmpty()) {
            return (List<Attachment2>) this.items;
        }
        // Report the empty gallery with a stack trace, then fall back to a placeholder item
        try {
            throw new RuntimeException("emptyGallery");
        } catch (RuntimeException e) {
            reportError("gallery", e);
            // The placeholder is a Ticket2 built from the configured ticket id.
            return CollectionsKt.listOf(new Ticket2(this.config.ticketId));
        }
    }

    @Subscribe
    public final void onDownloadSuccess(FileDownloadSuccessEvent fileDownloadSuccessEvent) {
        Intrinsics.checkNotNullParameter(fileDownloadSuccessEvent, "event");
        long attachmentId = fileDownloadSuccessEvent.attachmentId;
        // Events for ids this presenter did not start are ignored.
        if (!isTracked(attachmentId)) {
            return;
        }
        // When both maps hold the id, the local URI wins.
        Uri uri = this.localUris.get(Long.valueOf(attachmentId));
        if (uri == null) {
            uri = this.remoteUris.get(Long.valueOf(attachmentId));
        }
        int downloadedInPlace = 0;
        boolean hasContent = true;
        // downloadedInPlace becomes 1 when the downloaded file is the tracked URI itself, so nothing needs writing
        // or copying.
        if (fileDownloadSuccessEvent.downloadedFile != null) {
            Uri uri2 = fileDownloadSuccessEvent.downloadedFile;
            Intrinsics.checkNotNull(uri2);
            String uri3 = uri2.toString();
            String uri4 = uri != null ? uri.toString() : null;
            String str = uri4 == null ? "" : uri4;
            if (Intrinsics.areEqual(uri3, str)) {
                downloadedInPlace = 1;
            }
        }
        // Encrypted downloads arrive as bytes; null or empty content returns early and the id
        // stays tracked.
        if (fileDownloadSuccessEvent.isCrypt) {
            byte[] bArr = fileDownloadSuccessEvent.content;
            if ((bArr == null ? -1 : bArr.length) <= 0) {
                hasContent = false;
            }
            if (hasContent) {
                if (downloadedInPlace == 0) {
                    // With no URI to write to, the item is reported missing and stays tracked.
                    if (uri == null) {
                        this.callback.onItemMissing(attachmentId);
                        return;
                    }
                    FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    byte[] bArr2 = fileDownloadSuccessEvent.content;
                    Intrinsics.checkNotNull(bArr2);
                    // The content is written to the tracked URI through writeHash before the entry
                    // is cleared.
                    fileStore.writeHash(uri, bArr2);
                }
                removeTracked(attachmentId);
                return;
            }
            return;
        }
        // A plain download with no downloaded file does nothing and leaves the id tracked; so does
        // one with no tracked URI that is not in place.
        if (fileDownloadSuccessEvent.downloadedFile != null) {
            if (downloadedInPlace == 0) {
                if (uri != null) {
                    FileStore fileStore2 = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    Uri uri5 = fileDownloadSuccessEvent.downloadedFile;
                    Intrinsics.checkNotNull(uri5);
                    // A positive copy count clears the entry; zero or less reports the item
                    // missing and keeps it tracked.
                    if (fileStore2.copyToUri(uri, uri5) > 0) {
                        removeTracked(attachmentId);
                    } else {
                        this.callback.onItemMissing(attachmentId);
                    }
                }
            } else {
                // The file already sits at the tracked URI, so the entry is cleared without
                // copying.
                removeTracked(attachmentId);
            }
        }
    }

    @Override
    public void onResume() {
        // Uses the same guard as saveToUri and restores event delivery after onStop unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void downloadFile(Attachment2 attachment2, Uri uri) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        Intrinsics.checkNotNullParameter(uri, "deviceFileUri");
        // Tracking the id in remoteUris means a later successful download reports the URI through
        // onUriUpdated.
        this.remoteUris.put(Long.valueOf(attachment2.getViewedId()), uri);
        saveToUri(attachment2, uri);
    }

    @Override
    public Uri getUri(Attachment2 attachment2) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        // The expected local file is built from the mime type, viewed id, secret flag and name,
        // and its FileStore URI is returned.
        AttachmentType findAttachment = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(attachment2.getMime());
        File file = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentFile(attachment2.getViewedId(), attachment2.isSecret(), findAttachment, attachment2.getName());
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileUri(file);
    }

    @Subscribe
    public final void onDownloadError(FileDownloadErrorEvent fileDownloadErrorEvent) {
        Intrinsics.checkNotNullParameter(fileDownloadErrorEvent, "event");
        long attachmentId = fileDownloadErrorEvent.attachmentId;
        if (!isTracked(attachmentId)) {
            return;
        }
        GalleryCallback galleryCallback = this.callback;
        // The same localized message is shown for any error on a tracked id.
        String localizedString = getLocalizedString("error_loading_file");
        Intrinsics.checkNotNullExpressionValue(localizedString, "loadString(\"error_loading_file\")");
        galleryCallback.showError(localizedString);
        // Both maps are cleared quietly; no onItemRemoved or onUriUpdated follows an error.
        this.localUris.remove(Long.valueOf(attachmentId));
        this.remoteUris.remove(Long.valueOf(attachmentId));
    }
}
