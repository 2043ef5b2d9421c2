package app.attachment.download;

import android.net.Uri;
import android.os.Looper;

import org.talnefen.messenger.database.database.DatabaseService;

import app.network.task2.TaskService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Body run through doAsync: it takes the async receiver, returns Unit and carries every value
 * needed to start one attachment download.
 */
public final class ForegroundDownloadAction extends Lambda implements Function1 {
    public final long attachmentId;
    public final AttachmentDownloader attachmentDownloader;
    public final int notificationId;
    public final long messageId;
    public final String fileName;
    public final String mimeType;
    public final Uri fileUri;
    public final long fileSize;
    public final boolean resumable;

    public ForegroundDownloadAction(long $attachId, AttachmentDownloader $receiver, int $downloadTaskId, long $messageId, String $originalFileName, String $originalMimeType, Uri $uri, long $downloadSize, boolean $instant) {
        super(1);
        this.attachmentId = $attachId;
        this.attachmentDownloader = $receiver;
        this.notificationId = $downloadTaskId;
        this.messageId = $messageId;
        this.fileName = $originalFileName;
        this.mimeType = $originalMimeType;
        this.fileUri = $uri;
        this.fileSize = $downloadSize;
        this.resumable = $instant;
    }

    @Override
    public Object invoke(Object receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$doAsync");
        // An attachment id in interruptedIds was stopped before this ran, so its task is cancelled
        // as done and nothing is downloaded.
        if (AttachmentDownloader.interruptedIds.contains(this.attachmentId)) {
            ((TaskService) this.attachmentDownloader.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, this.notificationId);
        } else {
            String str = this.fileName;
            System.out.println((Object) ("FileForeground try download : " + this.messageId + "/ " + this.attachmentId + " :: " + str + " (" + this.mimeType + ") " + this.fileUri));
            // Prepare a Looper only when this thread has none, because calling Looper.prepare
            // twice on one thread throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Download only while the attachment row still exists; if it is gone, nothing happens
            // and the task is left untouched.
            if (((DatabaseService) this.attachmentDownloader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(this.attachmentId) != null) {
                this.attachmentDownloader.download(this.messageId, this.attachmentId, this.fileSize, this.fileName, this.fileUri, this.resumable, this.notificationId);
            }
        }
        return Unit.INSTANCE;
    }
}
