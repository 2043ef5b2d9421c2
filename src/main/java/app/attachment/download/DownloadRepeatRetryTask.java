package app.attachment.download;

import android.net.Uri;

import app.task.queue.TaskQueue;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DownloadRepeatRetryTask implements Runnable {
    public final int requestId;
    public final long fileSize;
    public final String fileName;
    public final String fullUrl;
    public final AttachmentDownloader presenter;

    public final long offset;

    public final long ticketId;

    public final Uri attachUri;
    public final boolean isAvatar;

    public DownloadRepeatRetryTask(int requestId, long fileSize, String fileName, String fullUrl,
            AttachmentDownloader attachmentDownloader, long offset, long ticketId, Uri uri, boolean isAvatar) {
        this.requestId = requestId;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.fullUrl = fullUrl;
        this.presenter = attachmentDownloader;
        this.offset = offset;
        this.ticketId = ticketId;
        this.attachUri = uri;
        this.isAvatar = isAvatar;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        long fileSize = this.fileSize;
        String fileName = this.fileName;
        String fullUrl = this.fullUrl;
        AttachmentDownloader attachmentDownloader = this.presenter;
        long offset = this.offset;
        long ticketId = this.ticketId;
        Uri uri = this.attachUri;
        boolean isAvatar = this.isAvatar;
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(fullUrl, "$fullUrl");
        Intrinsics.checkNotNullParameter(attachmentDownloader, "this$0");
        StringBuilder sb = new StringBuilder();
        sb.append("FileForeground_DOWNLOAD <after repeated Refresh> For ");
        sb.append(requestId);
        sb.append(" has ");
        sb.append(fileSize);
        sb.append("  --  ");
        sb.append(fileName);
        sb.append("   ( ");
        sb.append(fullUrl);
        sb.append(" )");
        String message = sb.toString();
        System.out.println((Object) message);
        ((TaskQueue) attachmentDownloader.getKoin().get(
                Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).postAtFront(
                new DownloadQueueAction(attachmentDownloader, offset, fileSize, ticketId, fullUrl, fileName, uri, isAvatar, requestId), requestId,
                fileSize);
    }
}
