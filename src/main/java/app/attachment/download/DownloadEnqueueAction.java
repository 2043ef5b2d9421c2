/*
 * A no-argument function object that holds the inputs of one attachment download and, on invoke,
 * forwards them in the same order to AttachmentDownloader.startDownload, returning Unit. Its body
 * matches DownloadDispatchAction, so the two lead to the same download path.
 */
package app.attachment.download;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DownloadEnqueueAction extends Lambda implements Function0 {
    public final AttachmentDownloader attachmentDownloader;
    public final long ticketId;
    public final long attachmentId;
    public final long fileSize;
    public final String url;
    public final String fileName;
    public final Uri fileUri;
    public final boolean isCrypt;
    public final int taskId;

    public DownloadEnqueueAction(AttachmentDownloader $receiver, long $ticketId, long $attachId, long $fileSize, String $url, String $fileName, Uri $uri, boolean $isCrypt, int $taskId) {
        // Arity 0 matches Function0, so the only data invoke can use are the final fields assigned
        // here.
        super(0);
        this.attachmentDownloader = $receiver;
        this.ticketId = $ticketId;
        this.attachmentId = $attachId;
        this.fileSize = $fileSize;
        this.url = $url;
        this.fileName = $fileName;
        this.fileUri = $uri;
        this.isCrypt = $isCrypt;
        this.taskId = $taskId;
    }

    @Override
    public Object invoke() {
        AttachmentDownloader.startDownload(this.attachmentDownloader, this.ticketId, this.attachmentId, this.fileSize, this.url, this.fileName, this.fileUri, this.isCrypt, this.taskId);
        return Unit.INSTANCE;
    }
}
