/*
 * A one-argument function that runs as the body of a doAsync block. If the attachment id is among
 * AttachmentDownloader.interruptedIds, it only cancels the TaskService task. Otherwise it makes
 * sure the thread has a Looper and calls AttachmentDownloader.download, but only for an attachment
 * that the database still finds. When the attachment is missing, neither download nor cancelTask
 * runs.
 */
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

public final class ForegroundDownloadAction extends Lambda implements Function1 {
    public final long attachmentId;
    public final AttachmentDownloader attachmentDownloader;
    public final int taskId;
    public final long ticketId;
    public final String url;
    public final String fileName;
    public final Uri fileUri;
    public final long fileSize;
    public final boolean isCrypt;

    public ForegroundDownloadAction(long $attachId, AttachmentDownloader $receiver, int $taskId, long $ticketId, String $url, String $fileName, Uri $uri, long $fileSize, boolean $isCrypt) {
        // Arity 1: invoke receives the doAsync receiver, which is checked for null and not used
        // otherwise.
        super(1);
        this.attachmentId = $attachId;
        this.attachmentDownloader = $receiver;
        this.taskId = $taskId;
        this.ticketId = $ticketId;
        this.url = $url;
        this.fileName = $fileName;
        this.fileUri = $uri;
        this.fileSize = $fileSize;
        this.isCrypt = $isCrypt;
    }

    @Override
    public Object invoke(Object receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$doAsync");
        // interruptedIds is a static collection shared on AttachmentDownloader; membership skips
        // the download and closes the task with cancelTask(true, taskId).
        if (AttachmentDownloader.interruptedIds.contains(this.attachmentId)) {
            ((TaskService) this.attachmentDownloader.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, this.taskId);
        } else {
            String str = this.url;
            System.out.println((Object) ("FileForeground try download : " + this.ticketId + "/ " + this.attachmentId + " :: " + str + " (" + this.fileName + ") " + this.fileUri));
            // Looper.prepare throws if a thread already has a Looper, so it runs only when this
            // worker thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // fileName is only logged; download does not receive it.
            if (((DatabaseService) this.attachmentDownloader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(this.attachmentId) != null) {
                this.attachmentDownloader.download(this.ticketId, this.attachmentId, this.fileSize, this.url, this.fileUri, this.isCrypt, this.taskId);
            }
        }
        return Unit.INSTANCE;
    }
}
