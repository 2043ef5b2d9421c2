/*
 * Schedules another upload attempt after a repeated refresh. When run, it null-checks its inputs
 * and prints a trace prefixed with "FileForegroundUpload :: ". It then hands an UploadRetryTask2
 * to the TaskQueue's postDelayed, keyed by request id and session id. The TaskQueue comes from the
 * manager's Koin container. All seven captured values go to the new task unchanged.
 */
package app.attachment.download;

import android.net.Uri;

import app.upload.UploadOptions;
import app.chain.file.FileAttachment;
import app.chain.file.FileMeta;
import app.task.queue.TaskQueue;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RepeatedUploadRetryTask implements Runnable {
    public final int requestId;
    public final Uri attachUri;
    /**
     * Together with requestId, it is the key under which the follow-up task is posted.
     */
    public final long sessionId;

    public final UploadOptions options;
    public final FileUploadManager presenter;

    public final FileAttachment fileInfo;

    public final FileMeta meta;

    public RepeatedUploadRetryTask(int requestId, Uri uri, long sessionId, UploadOptions uploadOptions,
            FileUploadManager fileUploadManager, FileAttachment fileAttachment, FileMeta fileMeta) {
        this.requestId = requestId;
        this.attachUri = uri;
        this.sessionId = sessionId;
        this.options = uploadOptions;
        this.presenter = fileUploadManager;
        this.fileInfo = fileAttachment;
        this.meta = fileMeta;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        Uri uri = this.attachUri;
        long sessionId = this.sessionId;
        UploadOptions uploadOptions = this.options;
        FileUploadManager fileUploadManager = this.presenter;
        FileAttachment fileAttachment = this.fileInfo;
        FileMeta fileMeta = this.meta;
        // Only uri, options, manager and meta are checked; fileAttachment may be null and is
        // passed on as is.
        Intrinsics.checkNotNullParameter(uri, "$attach");
        Intrinsics.checkNotNullParameter(uploadOptions, "$options");
        Intrinsics.checkNotNullParameter(fileUploadManager, "this$0");
        Intrinsics.checkNotNullParameter(fileMeta, "$meta");
        StringBuilder sb = new StringBuilder();
        sb.append("FileForeground UPLOAD For <Repeated refresh> ");
        sb.append(requestId);
        sb.append(" has ");
        sb.append(uri);
        sb.append("  --  ");
        sb.append(sessionId);
        sb.append("    with ");
        sb.append(uploadOptions);
        // The prefix is put before the built text, giving "FileForegroundUpload :: FileForeground
        // UPLOAD For <Repeated refresh> 5 has <uri>  --  <session>    with <options>" for request
        // 5.
        String message = Intrinsics.stringPlus("FileForegroundUpload :: ", sb.toString());
        System.out.println((Object) message);
        ((TaskQueue) fileUploadManager.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).postDelayed(new UploadRetryTask2(fileUploadManager, uri, sessionId, uploadOptions, fileAttachment, fileMeta, requestId), requestId, sessionId);
    }
}
