package app.attachment.download;

import android.net.Uri;

/**
 * One attachment download, run on the background executor: the downloader fetches the file into
 * the uri and reports progress, success and errors itself.
 */
public final class DownloadRunnable implements Runnable {
    public final long attachmentId;
    public final AttachmentDownloader downloader;
    public final int taskId;
    public final long ticketId;
    public final String url;
    public final String fileName;
    public final Uri uri;
    public final long fileSize;
    public final boolean isCrypt;

    public DownloadRunnable(long attachmentId, AttachmentDownloader downloader, int taskId, long ticketId, String url, String fileName, Uri uri, long fileSize, boolean isCrypt) {
        this.attachmentId = attachmentId;
        this.downloader = downloader;
        this.taskId = taskId;
        this.ticketId = ticketId;
        this.url = url;
        this.fileName = fileName;
        this.uri = uri;
        this.fileSize = fileSize;
        this.isCrypt = isCrypt;
    }

    @Override
    public void run() {
        downloader.download(ticketId, attachmentId, fileSize, url, uri, isCrypt, taskId);
    }
}
