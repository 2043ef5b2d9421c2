/*
 * Downloads an attachment over HTTP into a content Uri, reports progress chunk by chunk, then
 * checks the file against the attachment's stored md5 and announces the outcome on the default
 * EventBus. download runs the whole pipeline on the calling thread. It fetches the body through
 * the attachment API and streams it with copyStream. On each failure path it logs to Tracker,
 * cancels or flags the task in TaskService, posts a FileDownloadErrorEvent and clears the
 * attachment's loading state through Companion.resetAttachment. The static id lists are shared
 * state: interruptedIds stops a running copy, and queuedIds keeps onNewMessage from starting
 * decryption of the same attachment twice.
 */
package app.attachment.download;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.network.exception.FileLoadingException;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import retrofit2.Response;

import app.analytics.Tracker;
import app.net.config.AppEndpoints;
import app.throttle.EventDispatcher;
import app.throttle.ThrottledDispatcher;
import app.network.task2.TaskService;
import app.crypto.CryptoService;
import app.context.ContextProvider;
import app.async.BackgroundExecutor;
import app.di.KoinHolder;
import app.filecache.store.FileStore;
import app.settings2.AppSettings;
import app.transfer.event.AnyFileDownloadSuccessEvent;
import app.transfer.event.FileDownloadErrorEvent;
import app.transfer.event.FileDownloadHashCalculationEventStart;
import app.transfer.event.FileDownloadStartEvent;
import app.transfer.event.FileDownloadSuccessEvent;
import kotlin.collections.ArraysKt;

/**
 * Implements KoinComponent so that DatabaseService, Tracker, TaskService, FileStore and the other
 * services are looked up in the global Koin container on each use rather than held in fields.
 */
public final class AttachmentDownloader implements KoinComponent {
    /**
     * Single shared Companion; download and onNewMessage both do their cleanup through its
     * resetAttachment.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Non-200 codes for which download also cancels the task. With the single entry 404, a 404
     * cancels the task, while a 500, for example, only posts the error and resets the attachment.
     */
    public static final Integer[] ignoredResponseCodes = {404};
    /**
     * Wrapped in a synchronized list; resetAttachment removes ids from it, and nothing in this
     * class adds one.
     */
    public static final List<Long> loadingIds = Collections.synchronizedList(new ArrayList());
    /**
     * An id in this list makes copyStream abort at its next chunk with InterruptedIOException.
     * download removes the id while handling that abort, so a later attempt for the same
     * attachment is not stopped at once.
     */
    public static final List<Long> interruptedIds = Collections.synchronizedList(new ArrayList());
    /**
     * Attachment ids whose decryption onNewMessage has started; a second success event for an id
     * already here cancels its task instead of decrypting again.
     */
    public static final List<Long> queuedIds = new ArrayList();
    /**
     * Shared singleton that receives a progress update after every chunk copyStream writes.
     */
    public static final EventDispatcher progressReporter = EventDispatcher.INSTANCE;

    public static final class Companion implements KoinComponent {
        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }

        /**
         * Drops the id from loadingIds, then, if the database still has the attachment, sets its
         * progress to 0 and its loading flag to false; an unknown id only affects loadingIds.
         */
        public final void resetAttachment(long attachmentId) {
            AttachmentDownloader.loadingIds.remove(Long.valueOf(attachmentId));
            Attachment attachment = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(attachmentId);
            if (attachment != null) {
                attachment.setProgress(0);
            }
            if (attachment == null) {
                return;
            }
            attachment.setLoading(false);
        }
    }

    /**
     * Non-blocking: wraps all arguments, including fileName, which download itself does not take,
     * in a DownloadRunnable, hands it to the shared background executor and returns at once.
     */
    public static final void startDownload(AttachmentDownloader downloader, long ticketId, long attachmentId, long fileSize, String url, String fileName, Uri uri, boolean isCrypt, int taskId) {
        BackgroundExecutor.executor.execute(new DownloadRunnable(attachmentId, downloader, taskId, ticketId, url, fileName, uri, fileSize, isCrypt));
    }

    /**
     * Bit 16 of mask forces inPipe to false. Every call in this class passes 16, so (16 & 16) != 0
     * and inPipe is logged as false whatever value was passed.
     */
    public static void logDownloadErrorDefault(AttachmentDownloader attachmentDownloader, String url, Uri uri, boolean isCrypt, Exception exception, boolean inPipe, int mask) {
        attachmentDownloader.logDownloadError(url, uri, isCrypt, exception, (mask & 16) != 0 ? false : inPipe);
    }

    /**
     * Sends the same exception to Tracker twice under the key "downloading": once with a bundle
     * holding the URL, the device Uri (null when uri is null) and both flags, and once as a plain
     * recorded exception.
     */
    public final void logDownloadError(String url, Uri uri, boolean isCrypt, Exception exception, boolean inPipe) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("deviceFile", uri == null ? null : uri.toString());
        bundle.putBoolean("isCrypt", isCrypt);
        bundle.putBoolean("inPipe", inPipe);
        ((Tracker) getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).logExceptionWithBundle("downloading", exception, bundle);
        ((Tracker) getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("downloading", exception);
    }

    /**
     * Blocking. Every error path posts a FileDownloadErrorEvent with a numeric
     * FileLoadingException code, and every one except the malformed-URL path also calls
     * resetAttachment before returning.
     */
    public final void download(long ticketId, long attachmentId, long fileSize, String url, Uri uri, boolean isCrypt, int taskId) {
        EventBus.getDefault().post(new FileDownloadStartEvent(attachmentId));
        // Stores 0 as this attachment's last state in ThrottledDispatcher's shared map before any
        // chunk is reported.
        ThrottledDispatcher.lastStates.put(attachmentId, 0);
        URL parsedUrl;
        try {
            // Turns an encoded colon back into ":" before parsing; the match is case-sensitive, so
            // "%3a" stays. The parsed URL is used only in the log line below, and the request is
            // built from the raw url string.
            parsedUrl = new URL(StringsKt.replace(url, "%3A", ":", false));
        } catch (MalformedURLException e) {
            EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(1, e)));
            return;
        }
        try {
            String apiHost = ((AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getApiHost();
            // The request path is the text after the API host. With apiHost "H" and url
            // "H/files/7", split gives ["", "/files/7"] and index 1 is sent. If the host appears
            // again, only the text up to its second occurrence is sent. url must contain the host,
            // or get(1) throws IndexOutOfBoundsException, which none of the catch blocks below
            // handle.
            Response response = KoinHolder.createAttachmentApi().download(StringsKt.split(url, new String[]{apiHost}, false, 0).get(1)).execute();
            ResponseBody responseBody = (ResponseBody) response.body();
            if (responseBody != null) {
                responseBody.byteStream();
            }
            int responseCode = response.code();
            System.out.println((Object) ("FileForeground  " + attachmentId + " (" + parsedUrl + ") responseCode = " + responseCode + "  -  " + response.message()));
            // Any status but 200 ends the attempt here, before any output file is opened.
            if (responseCode != 200) {
                EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(2, null)));
                if (ArraysKt.contains(ignoredResponseCodes, Integer.valueOf(responseCode))) {
                    ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
                }
                companion.resetAttachment(attachmentId);
                return;
            }
            // Null when either uri or the body is null; the copy is then skipped and control falls
            // through to the verification steps below.
            InputStream byteStream = uri == null || responseBody == null ? null : responseBody.byteStream();
            if (byteStream != null) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new BufferedInputStream(byteStream);
                    // If openOutputStream returns null, copyStream throws NullPointerException
                    // from requireNonNull. This inner try does not catch it, so the outer
                    // NullPointerException handler takes it.
                    outputStream = ((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getContentResolver().openOutputStream(uri);
                    // copyStream closes both streams itself; on success the task is cancelled and
                    // control continues to hash verification.
                    copyStream(ticketId, attachmentId, fileSize, inputStream, outputStream);
                    ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
                } catch (InterruptedIOException e) {
                    // Must come before the IOException catch because InterruptedIOException is a
                    // subclass. Unlike that path, it also removes the partly written Uri from
                    // FileStore and drops the id from interruptedIds.
                    logDownloadError(url, uri, isCrypt, e, true);
                    ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).removeUri(uri);
                    interruptedIds.remove(Long.valueOf(attachmentId));
                    ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
                    EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(4, e)));
                    companion.resetAttachment(attachmentId);
                    return;
                } catch (IOException e) {
                    logDownloadError(url, uri, isCrypt, e, true);
                    ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
                    EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(4, e)));
                    companion.resetAttachment(attachmentId);
                    return;
                } finally {
                    // Closes streams that copyStream has already closed; a failure here is only
                    // printed and does not change the outcome.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            // The outer handlers cover failures of the request itself and null dereferences. They
            // flag the task with handleError and -7001 instead of cancelling it, and differ only
            // in the FileLoadingException code they post.
            logDownloadErrorDefault(this, url, uri, isCrypt, e, false, 16);
            ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).handleError(true, taskId, -7001);
            EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(2, e)));
            companion.resetAttachment(attachmentId);
            return;
        } catch (SocketTimeoutException e) {
            // Must come before the IOException catch because SocketTimeoutException is a subclass.
            // A timeout during the copy is an InterruptedIOException and is handled by the inner
            // catch, so only request-time timeouts reach here.
            logDownloadErrorDefault(this, url, uri, isCrypt, e, false, 16);
            ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).handleError(true, taskId, -7001);
            EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(3, e)));
            companion.resetAttachment(attachmentId);
            return;
        } catch (IOException e) {
            logDownloadErrorDefault(this, url, uri, isCrypt, e, false, 16);
            ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).handleError(true, taskId, -7001);
            EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(4, e)));
            companion.resetAttachment(attachmentId);
            return;
        }
        // Only unencrypted downloads record the Uri and store a hash value before verification.
        if (!isCrypt) {
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).updateUri(attachmentId, uri);
            EventBus.getDefault().post(new FileDownloadHashCalculationEventStart(ticketId, attachmentId, fileSize, isCrypt));
            // The value stored as the hash is whatever FileStore.getDisplayName returns for the
            // Uri.
            String hash = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(uri);
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).storeHash(attachmentId, hash);
        }
        // The attachment is looked up only after the copy; if it no longer exists, the download is
        // reported as failed even though the file was written.
        Attachment attachment = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(attachmentId);
        if (attachment == null) {
            EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(8, null)));
            companion.resetAttachment(attachmentId);
            return;
        }
        String md5 = attachment.getMd5();
        // Success requires FileStore to match the file at uri against the attachment's md5. Only
        // then is AnyFileDownloadSuccessEvent posted, after the reset.
        if (((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).hasMatchingHash(uri, md5)) {
            System.out.println((Object) ("ATTACHID CIPHER2 " + attachmentId));
            companion.resetAttachment(attachmentId);
            EventBus.getDefault().post(new AnyFileDownloadSuccessEvent(ticketId, attachmentId, isCrypt, uri));
            return;
        }
        String actualHash;
        try {
            // Computed only for the report. If it throws, the exception message is embedded
            // instead, so a message "x" gives "--HASH:x--" and the mismatch is still logged.
            actualHash = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(uri);
        } catch (Exception e) {
            actualHash = "--HASH:" + e.getMessage() + "--";
        }
        // The mismatch report carries both the expected checksum and the actual value, with the
        // reason "file corrupted".
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("deviceFileUri", uri == null ? null : uri.toString());
        bundle.putBoolean("isCrypt", isCrypt);
        bundle.putString("checksum", attachment.getMd5());
        bundle.putString("actualHash", actualHash);
        bundle.putString("reason", "file corrupted");
        ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).logBundleEvent("downloading", bundle);
        // checksum mismatch: report the download as failed
        EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, attachmentId, new FileLoadingException(4, null)));
        companion.resetAttachment(attachmentId);
    }

    /**
     * Copies in 32768-byte chunks and reports the running total after each write. Both streams are
     * closed in the finally even when the copy throws. A null outputStream raises
     * NullPointerException there too, even for an empty input that never enters the loop.
     */
    public final void copyStream(long ticketId, long attachmentId, long fileSize, InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[32768];
        long bytesRead = 0;
        try {
            for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
                // Checked before each write, so an abort takes effect within one chunk; the
                // thread's interrupt flag is also set before throwing.
                if (interruptedIds.contains(attachmentId)) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Thread is interrupted");
                }
                Objects.requireNonNull(outputStream);
                outputStream.write(buffer, 0, read);
                // Running total: with fileSize 100000 and full reads, the totals are 32768, 65536,
                // 98304, then 100000 after a final 1696-byte read. Reads may return fewer bytes,
                // so the number of chunks can differ.
                bytesRead += (long) read;
                progressReporter.submit(attachmentId, attachmentId, ticketId, 1, bytesRead, fileSize);
            }
        } finally {
            inputStream.close();
            Objects.requireNonNull(outputStream);
            outputStream.close();
        }
    }

    /**
     * Returns the same global Koin container that the Companion uses.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(FileDownloadSuccessEvent event) {
        if (event.isFromDevice) {
            return;
        }
        // Encrypted files are decrypted once per attachment id. The id is added to queuedIds
        // before decryption and is not removed here, so a repeat event cancels the task whose key
        // computeKey derives from the ticket and attachment ids.
        if (event.isCrypt) {
            List<Long> list = queuedIds;
            if (list.contains(event.attachmentId)) {
                int taskKey = ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(event.ticketId, event.attachmentId);
                ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskKey);
                return;
            }
            list.add(Long.valueOf(event.attachmentId));
            Uri encryptedUri = event.encryptedDraftFileUri;
            // encryptedDraftFileUri must be non-null for encrypted events, or NullPointerException
            // is thrown here.
            Objects.requireNonNull(encryptedUri);
            // The encrypted file's size is saved in AppSettings before decryptFile is given both
            // the encrypted Uri and downloadedFile.
            long fileSize = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(encryptedUri);
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setEncryptedFileSize(event.attachmentId, fileSize);
            ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptFile(event.ticketId, event.attachmentId, encryptedUri, event.downloadedFile);
            return;
        }
        // For plain files the loading state is cleared first, then the Uri and the getDisplayName
        // value of downloadedFile are stored for the attachment.
        companion.resetAttachment(event.attachmentId);
        String hash = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(event.downloadedFile);
        if (event.isFromDevice) {
            return;
        }
        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).updateUri(event.attachmentId, event.downloadedFile);
        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).storeHash(event.attachmentId, hash);
    }
}
