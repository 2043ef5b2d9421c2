/*
 * A no-argument function object that captures the inputs of one attachment upload and, on invoke,
 * hands them to FileUploadManager.startUpload. That method checks activeUploads, opens the upload
 * socket and records the returned call in uploadQueue. The object keeps no state beyond these
 * final fields and returns Unit.
 */
package app.attachment.download;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.upload.UploadOptions;
import app.chain.file.FileAttachment;
import app.chain.file.FileMeta;

public final class UploadResumeTask extends Lambda implements Function0 {
    public final FileUploadManager attachmentUploader;
    public final Uri fileUri;
    public final long attachmentId;
    public final UploadOptions uploadParams;
    public final FileAttachment uploadInput;
    public final FileMeta attachmentMeta;
    public final int uploadTaskId;

    public UploadResumeTask(FileUploadManager $receiver, Uri $uri, long $attachId, UploadOptions $uploadParams, FileAttachment $uploadInput, FileMeta $attachmentMeta, int $uploadTaskId) {
        // Arity 0 matches Function0. uploadTaskId is the TaskService task that startUpload or
        // finishUpload later closes as cancelled or failed.
        super(0);
        this.attachmentUploader = $receiver;
        this.fileUri = $uri;
        this.attachmentId = $attachId;
        this.uploadParams = $uploadParams;
        this.uploadInput = $uploadInput;
        this.attachmentMeta = $attachmentMeta;
        this.uploadTaskId = $uploadTaskId;
    }

    @Override
    public Object invoke() {
        FileUploadManager.startUpload(this.attachmentUploader, this.fileUri, this.attachmentId, this.uploadParams, this.uploadInput, this.attachmentMeta, this.uploadTaskId);
        return Unit.INSTANCE;
    }
}
