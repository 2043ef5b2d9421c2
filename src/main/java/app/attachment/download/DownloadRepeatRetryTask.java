/*
 * Re-queues a download after a repeated refresh. When run, it null-checks the captured strings and
 * downloader and prints a console trace. It then posts a DownloadQueueAction to the front of the
 * TaskQueue that it resolves through the downloader's Koin container. The queue is keyed by
 * request id and attachment id. All nine captured values are handed on unchanged, so the queued
 * action targets the same ticket, attachment, URL, file name, URI and crypt flag.
 */
package app.attachment.download;

import android.net.Uri;

import app.task.queue.TaskQueue;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DownloadRepeatRetryTask implements Runnable {
    public final int requestId;
    public final long attachmentId;
    public final String fileName;
    public final String fullUrl;
    /**
     * Supplies the Koin container for the queue lookup and is also passed into the queued action.
     */
    public final AttachmentDownloader presenter;

    public final long ticketId;

    public final long fileSize;

    public final Uri attachUri;
    public final boolean isCrypt;

    public DownloadRepeatRetryTask(int requestId, long attachmentId, String fileName, String fullUrl,
            AttachmentDownloader attachmentDownloader, long ticketId, long fileSize, Uri uri, boolean isCrypt) {
        this.requestId = requestId;
        this.attachmentId = attachmentId;
        this.fileName = fileName;
        this.fullUrl = fullUrl;
        this.presenter = attachmentDownloader;
        this.ticketId = ticketId;
        this.fileSize = fileSize;
        this.attachUri = uri;
        this.isCrypt = isCrypt;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        long attachmentId = this.attachmentId;
        String fileName = this.fileName;
        String fullUrl = this.fullUrl;
        AttachmentDownloader attachmentDownloader = this.presenter;
        long ticketId = this.ticketId;
        long fileSize = this.fileSize;
        Uri uri = this.attachUri;
        boolean isCrypt = this.isCrypt;
        // A null fileName, fullUrl or downloader throws here, before anything is printed or
        // queued.
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(fullUrl, "$fullUrl");
        Intrinsics.checkNotNullParameter(attachmentDownloader, "this$0");
        StringBuilder sb = new StringBuilder();
        sb.append("FileForeground_DOWNLOAD <after repeated Refresh> For ");
        sb.append(requestId);
        sb.append(" has ");
        sb.append(attachmentId);
        sb.append("  --  ");
        sb.append(fileName);
        sb.append("   ( ");
        sb.append(fullUrl);
        sb.append(" )");
        // For request 7 and attachment 42 the trace reads "FileForeground_DOWNLOAD <after repeated
        // Refresh> For 7 has 42  --  <fileName>   ( <fullUrl> )"; it only goes to standard output.
        String message = sb.toString();
        System.out.println((Object) message);
        ((TaskQueue) attachmentDownloader.getKoin().get(
                Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).postAtFront(
                new DownloadQueueAction(attachmentDownloader, ticketId, attachmentId, fileSize, fullUrl, fileName, uri, isCrypt, requestId), requestId,
                attachmentId);
    }
}
