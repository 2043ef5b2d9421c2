/*
 * Connects the chain-store interface to the upload manager, the attachment downloader and an
 * EventBus-driven save flow. Membership queries read the shared static upload queue and loading
 * lists. saveAttachment either decrypts a complete cached copy at once or enqueues a foreground
 * download, keeping the final destination in pendingUris. Download and decryption events then
 * reach the onNewMessage overloads, which EventBus selects by parameter type. Most paths end by
 * posting a FileDownloadSuccessEvent or FileDownloadErrorEvent; an encrypted download instead
 * moves on to decryption. Services are fetched from Koin on each use rather than kept in fields.
 */
package app.api;

import android.net.Uri;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import app.attachment.download.AttachmentDownloader;
import app.attachment.download.FileUploadManager;
import app.upload.UploadRequest;
import app.chain.api.ChainStore;
import app.network.task2.TaskService;
import app.context.ContextProvider;
import app.core.types.AttachmentType;
import app.attachments.events.FileDecryptionErrorEvent;
import app.attachments.events.FileDecryptionSuccessEvent;
import app.crypto.CryptoService;
import app.transfer.event.FileDownloadErrorEvent;
import app.transfer.event.FileDownloadHashCalculationEventStart;
import app.transfer.event.FileDownloadSuccessEvent;
import app.transfer.event.AnyFileDownloadSuccessEvent;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import app.settings2.AppSettings;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.network.exception.FileLoadingException;
import org.talnefen.messenger.network.fileforeground.FileForegroundService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AttachmentBridge implements ChainStore, org.koin.core.KoinComponent {
    /**
     * Maps an attachment id to the destination Uri a decrypting save should end in. saveAttachment
     * fills it when it must download first, and the encrypted-download handler reads it. It is
     * synchronized because that handler runs on an EventBus background thread.
     */
    public static final Map<Long, Uri> pendingUris = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Subscribes this instance to the default EventBus so that the onNewMessage overloads below
     * receive events.
     */
    public AttachmentBridge() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * True while the upload manager reports an upload in progress for this id.
     */
    @Override
    public boolean isHidden(long chainId) {
        return FileUploadManager.Companion.isUploading(chainId);
    }

    /**
     * True while the id is in the downloader's static loadingIds list.
     */
    @Override
    public boolean isLocked(long chainId) {
        return AttachmentDownloader.loadingIds.contains(chainId);
    }

    /**
     * Collects the session ids of queued uploads whose options.chatId equals chainId, in queue
     * order. Example: a queue for chats 5, 7, 5 with session ids 11, 12, 13 gives [11, 13] for
     * chainId 5.
     */
    @Override
    public List<Long> getMemberIds(long chainId) {
        ArrayList arrayList = new ArrayList();
        // The bound is fixed before the loop, while each step re-reads FileUploadManager.uploadQueue.
        int lastIndex = FileUploadManager.uploadQueue.size() - 1;
        // An empty queue gives lastIndex -1, so the loop is skipped and an empty list is returned.
        if (lastIndex >= 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                List uploads = FileUploadManager.uploadQueue;
                if (((UploadRequest) uploads.get(index)).options.chatId == chainId) {
                    arrayList.add(uploads.get(index));
                }
                if (nextIndex > lastIndex) {
                    break;
                }
                index = nextIndex;
            }
        }
        // The filtered list is a Collection, so the capacity hint is its size; the loop maps each
        // match to its sessionId.
        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ids.add(((UploadRequest) it.next()).sessionId);
        }
        return ids;
    }

    /**
     * Finishes the upload for downloadId, passing both flags as true and the TaskService key built
     * from downloadId and ticketId. When isUploading reports false, an ActiveUpload for the id is
     * added to activeUploads first, so finishUpload runs in either case.
     */
    @Override
    public void setOwner(long downloadId, long ticketId) {
        FileUploadManager.UploadTracker tracker = FileUploadManager.Companion;
        if (!tracker.isUploading(downloadId)) {
            FileUploadManager.activeUploads.add(new FileUploadManager.UploadTracker.ActiveUpload(downloadId));
        }
        tracker.finishUpload(downloadId, true, true, ((TaskService) tracker.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(downloadId, ticketId));
    }

    /**
     * Rebuilds the whole member list on each call, so the cost grows with the length of the upload
     * queue.
     */
    @Override
    public boolean containsMember(long chainId, long attachmentId) {
        return getMemberIds(chainId).contains(Long.valueOf(attachmentId));
    }

    /**
     * Cancels at most once per id. The first call records the id in interruptedIds. If the
     * attachment exists and has a ticket id, it also cancels the task keyed by
     * computeKey(ticketId, threadId). Later calls skip all of that, but resetAttachment still runs
     * on every call.
     */
    @Override
    public void removeChain(long threadId) {
        AttachmentDownloader.Companion registry = AttachmentDownloader.companion;
        List<Long> cancelledDownloads = AttachmentDownloader.interruptedIds;
        if (!cancelledDownloads.contains(threadId)) {
            cancelledDownloads.add(Long.valueOf(threadId));
            Attachment attachment = ((DatabaseService) registry.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findAttachmentById(threadId);
            Long ticketId;
            if (attachment == null) {
                ticketId = null;
            } else {
                ticketId = attachment.getTicketId();
            }
            if (ticketId != null) {
                int key = ((TaskService) registry.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(ticketId, threadId);
                ((TaskService) registry.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, key);
            }
        }
        registry.resetAttachment(threadId);
    }

    /**
     * Starts saving an attachment to destinationUri. source and fileName must be non-null, and an
     * unknown attachment id makes the method return without doing anything.
     */
    @Override
    public void saveAttachment(long chatId, long attachmentId, boolean needsDecryption, String source, String fileName, Uri destinationUri) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Attachment attachment = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findAttachmentById(attachmentId);
        if (attachment == null) {
            return;
        }
        long loadedSize = attachment.getSize();
        if (needsDecryption) {
            // An encrypted save goes through a cache file named by attachmentId and fileName. Its
            // content Uri is both the download target and the decryption input.
            Uri cacheUri = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .toContentUri(((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getCacheFile(attachmentId, fileName));
            long expected = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getEncryptedFileSize(attachmentId);
            long cacheFileSize = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(cacheUri);
            // The cache is reused only when it is non-empty and matches the encrypted size stored
            // in settings. Example: stored 4096 and cached 4096 decrypts at once, while cached 0
            // or 2048 downloads again. The > 0 test stops a stored size of 0, as left by a
            // decryption error, from matching an empty cache.
            if (cacheFileSize > 0 && cacheFileSize == expected) {
                notifyFileReady(chatId, attachmentId, cacheUri, destinationUri);
                return;
            } else {
                // The destination is parked here because the download writes to the cache Uri. The
                // encrypted-download handler looks it up by attachment id to decrypt into it.
                pendingUris.put(Long.valueOf(attachmentId), destinationUri);
                FileForegroundService.Companion.enqueueDownload(((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext(), attachment, needsDecryption, loadedSize, source, fileName, cacheUri);
                return;
            }
        }
        // A plain save downloads straight to destinationUri, with no cache file and no pending
        // entry.
        FileForegroundService.Companion.enqueueDownload(((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext(), attachment, needsDecryption, loadedSize, source, fileName, destinationUri);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Returns the session ids of all queued uploads, unfiltered. The queue is copied first so that
     * the loop reads a snapshot, not the shared live list.
     */
    @Override
    public List<Long> getAllChainIds() {
        Iterable uploads = new ArrayList<>(FileUploadManager.uploadQueue);
        ArrayList<Long> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(uploads, 10));
        for (UploadRequest request : (Iterable<UploadRequest>) uploads) {
            result.add(request.sessionId);
        }
        return result;
    }

    /**
     * Starts decryption of the encrypted file into destinationUri through CryptoService; chatId
     * and attachmentId are passed through unchanged.
     */
    public final void notifyFileReady(long chatId, long attachmentId, Uri encryptedFile, Uri destinationUri) {
        ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptFile(chatId, attachmentId, encryptedFile, destinationUri);
    }

    /**
     * Posts one success event type for both plain and decrypted files. The seventh argument is
     * fixed to false, and a null originalUri or content is passed on as is.
     */
    public final void postTransferEvent(long chatId, long messageId, boolean encrypted, Uri originalUri, Uri decryptedUri, byte[] content, String fileName) {
        EventBus.getDefault().post(new FileDownloadSuccessEvent(chatId, messageId, encrypted, originalUri, decryptedUri, content, false, fileName));
    }

    /**
     * Runs on an EventBus background thread. An encrypted download goes on to decryption toward
     * the destination stored in pendingUris, which is null when no entry exists. If no file came
     * back, it fails with a FileLoadingException. A plain download is reported as finished
     * straight away.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onNewMessage(AnyFileDownloadSuccessEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.isCrypt) {
            Uri downloadedFileUri = event.downloadedFile;
            if (downloadedFileUri == null) {
                EventBus.getDefault().post(new FileDownloadErrorEvent(event.ticketId, event.attachmentId, new FileLoadingException(7, null)));
                return;
            }
            notifyFileReady(event.ticketId, event.attachmentId, downloadedFileUri, pendingUris.get(Long.valueOf(event.attachmentId)));
            return;
        }
        Attachment attachment = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findAttachmentById(event.attachmentId);
        long ticketId = event.ticketId;
        long attachmentId = event.attachmentId;
        boolean isCrypt = event.isCrypt;
        Uri downloadedFile = event.downloadedFile;
        // The name falls back to an empty string when the attachment is missing or unnamed, so the
        // event never carries a null name.
        String name = attachment == null ? null : attachment.getName();
        if (name == null) {
            name = "";
        }
        postTransferEvent(ticketId, attachmentId, isCrypt, null, downloadedFile, null, name);
    }

    /**
     * Runs on the posting thread by default. Without an expectedUri, the plain bytes are saved
     * through MessageStore under a type derived from the file type, or Document when the
     * attachment is not in the database. With one, a hash-calculation start event is posted and
     * the file store is updated for that Uri.
     */
    @Subscribe
    public final void onNewMessage(FileDecryptionSuccessEvent event) {
        String str;
        Intrinsics.checkNotNullParameter(event, "event");
        Attachment attachment = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findAttachmentById(event.attachmentId);
        AttachmentType type = attachment == null ? AttachmentType.Document
                : ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(attachment.getFileType());
        if (event.expectedUri == null) {
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).saveFile(event.attachmentId, type, event.plainFileContent);
        } else {
            // The size falls back to 0 for an unknown attachment.
            EventBus.getDefault().post(new FileDownloadHashCalculationEventStart(event.ticketId, event.attachmentId, attachment == null ? 0L : attachment.getSize(), true));
            String fileName = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(event.expectedUri);
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).storeHash(event.attachmentId, fileName);
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).updateUri(event.attachmentId, event.expectedUri);
        }
        AttachmentDownloader.companion.resetAttachment(event.attachmentId);
        String message = Intrinsics.stringPlus("ATTACHID CIPHER1 ", event.attachmentId);
        System.out.println((Object) message);
        long ticketId = event.ticketId;
        long attachmentId = event.attachmentId;
        Uri encryptedDraftUri = event.encryptedDraftUri;
        Uri expectedUri = event.expectedUri;
        byte[] plainFileContent = event.plainFileContent;
        if (attachment == null) {
            str = null;
        } else {
            str = attachment.getName();
        }
        if (str == null) {
            str = "";
        }
        // Reported as encrypted, with the draft Uri as the original, expectedUri as the result and
        // the plain bytes when present.
        postTransferEvent(ticketId, attachmentId, true, encryptedDraftUri, expectedUri, plainFileContent, str);
    }

    /**
     * Clears a failed attempt: it resets the downloader entry, drops the encrypted file's Uri and
     * zeroes the stored encrypted size, then forwards the reason as a download error. With the
     * size at zero, the next saveAttachment for this id cannot take the cache shortcut and
     * downloads again.
     */
    @Subscribe
    public final void onNewMessage(FileDecryptionErrorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        AttachmentDownloader.companion.resetAttachment(event.attachmentId);
        long attachmentId = event.attachmentId;
        Uri encryptedFile = event.encryptedFile;
        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).removeUri(encryptedFile);
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setEncryptedFileSize(attachmentId, 0L);
        EventBus.getDefault().post(new FileDownloadErrorEvent(event.ticketId, event.attachmentId, event.reason));
    }
}
