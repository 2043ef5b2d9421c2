package app.attachment.download;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred call that passes every captured value unchanged to AttachmentDownloader.startDownload
 * and returns Unit. Its body matches DownloadDispatchAction and DownloadQueueAction, so a change
 * to the startDownload parameters must be made in all three.
 */
public final class DownloadEnqueueAction extends Lambda implements Function0 {
    public final AttachmentDownloader attachmentDownloader;
    public final long attachmentId;
    public final long messageId;
    public final long chatId;
    public final String fileName;
    public final String mimeType;
    public final Uri fileUri;
    public final boolean resumable;
    public final int notificationId;

    public DownloadEnqueueAction(AttachmentDownloader $receiver, long $attachId, long $messageId, long $chatId, String $originalFileName, String $originalMimeType, Uri $uri, boolean $instant, int $downloadTaskId) {
        super(0);
        this.attachmentDownloader = $receiver;
        this.attachmentId = $attachId;
        this.messageId = $messageId;
        this.chatId = $chatId;
        this.fileName = $originalFileName;
        this.mimeType = $originalMimeType;
        this.fileUri = $uri;
        this.resumable = $instant;
        this.notificationId = $downloadTaskId;
    }

    @Override
    public Object invoke() {
        AttachmentDownloader.startDownload(this.attachmentDownloader, this.attachmentId, this.messageId, this.chatId, this.fileName, this.mimeType, this.fileUri, this.resumable, this.notificationId);
        return Unit.INSTANCE;
    }
}
