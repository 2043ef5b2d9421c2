/*
 * Receives the events of one upload started by FileUploadManager.startUpload and turns them into
 * shared state changes and EventBus posts. onProgress forwards to the UriDispatcher. onError
 * finishes the upload as failed and posts an error event. onComplete closes the task, copies the
 * queued request's chat id onto the returned Attachment, finishes the upload, stores an updated
 * UploadingAttachment and posts a success event. onError and onComplete are synchronized on this
 * instance, so for one callback they never overlap.
 */
package app.attachment.download;

import android.net.Uri;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.chain.api.AttachmentListener;
import app.upload.UploadOptions;
import app.upload.UploadRequest;
import app.network.task2.TaskService;
import app.settings2.AppSettings;
import app.transfer.event.AnyFileUploadSuccessEvent;
import app.transfer.event.FileUploadErrorEvent;

public final class UploadCallbackImpl implements AttachmentListener {
    /**
     * The attachment id that startUpload received; it is the key for finishUpload, isUploading and
     * the uploading-attachment repository.
     */
    public final long uploadId;
    public final UploadOptions params;
    public final int uploadTaskId;
    public final Uri uploadFileUri;
    public final FileUploadManager uploadManager;

    public UploadCallbackImpl(long uploadId, UploadOptions uploadOptions, int uploadTaskId, Uri uri, FileUploadManager fileUploadManager) {
        this.uploadId = uploadId;
        this.params = uploadOptions;
        this.uploadTaskId = uploadTaskId;
        this.uploadFileUri = uri;
        this.uploadManager = fileUploadManager;
    }

    @Override
    public synchronized void onError(Uri fileUri, Throwable error) {
        Intrinsics.checkNotNullParameter(fileUri, "failedAttach");
        Intrinsics.checkNotNullParameter(error, "error");
        FileUploadManager.Companion.log("onFail " + fileUri + " @ " + this.uploadId + " " + error.getMessage());
        // finishUpload runs before the event is posted, so subscribers see the queue entry already
        // removed and the task already marked failed.
        FileUploadManager.Companion.finishUpload(this.uploadId, false, false, this.uploadTaskId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new FileUploadErrorEvent(this.params.chatId, this.uploadFileUri, this.uploadId, error));
    }

    @Override
    public void onProgress(Uri attach, int percentage, long uploaded, long full) {
        Intrinsics.checkNotNullParameter(attach, "attach");
        FileUploadManager.defaultPriority.submit(attach, this.uploadId, this.params.chatId, percentage, uploaded, full);
    }

    @Override
    public synchronized void onComplete(Uri inputFileUri, Attachment attachment) {
        UploadingAttachment allCastAttach;
        Intrinsics.checkNotNullParameter(inputFileUri, "inputFileUri");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // An id listed in activeUploads makes the whole completion do nothing: no task cancel, no
        // record write and no event.
        if (FileUploadManager.Companion.isUploading(this.uploadId)) {
            return;
        }
        FileUploadManager.Companion.log("onUploaded " + this.uploadFileUri + " @ " + this.uploadId + " " + attachment + " for " + inputFileUri);
        ((TaskService) this.uploadManager.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, this.uploadTaskId);
        // Avatar uploads skip the chat-id lookup, the stored record update and the success event.
        if (this.params.avatar) {
            FileUploadManager.Companion.finishUpload(this.uploadId, true, false, this.uploadTaskId);
            return;
        }
        // With several matching requests the last ticketId wins. This must run before
        // finishUpload, which removes the request.
        // It holds the finishing uploads' lock, as another upload's finishUpload removes requests meanwhile.
        Long l = null;
        synchronized (FileUploadManager.Companion) {
            int size = FileUploadManager.uploadQueue.size() - 1;
            if (size >= 0) {
                int index = 0;
                while (true) {
                    if (FileUploadManager.uploadQueue.get(index).sessionId == this.uploadId) {
                        l = FileUploadManager.uploadQueue.get(index).options.chatId;
                        attachment.setTicketId(l);
                        FileUploadManager.Companion.log("onUploaded for attach " + attachment + " set ticketId " + l);
                    }
                    if (index == size) {
                        break;
                    }
                    index++;
                }
            }
        }
        FileUploadManager.Companion.finishUpload(this.uploadId, true, false, this.uploadTaskId);
        // A missing local id falls back to the server id; for example, id 77 with a null localId
        // becomes localId 77.
        if (attachment.getLocalId() == null) {
            attachment.setLocalId(attachment.getId());
        }
        UploadingAttachment attach = KoinHolder.getUploadingAttachmentRepository(this.uploadManager).getUploadingAttachment(this.uploadId);
        // Without a stored record, one is built from the input Uri and the returned Attachment.
        // Otherwise the existing record keeps its fields and only gains the server source and id.
        if (attach == null) {
            FileUploadManager.Companion.log("DRAFT_MODULES: NULL UA -> use Attachment");
            allCastAttach = new UploadingAttachment(inputFileUri, attachment);
        } else {
            allCastAttach = attach;
            allCastAttach.setServerSource(attachment.getSource());
            allCastAttach.setAttachmentId(attachment.getId());
        }
        allCastAttach.setLoading(false);
        allCastAttach.setProgress(0);
        KoinHolder.getUploadingAttachmentRepository(this.uploadManager).insertUploadingAttachments(allCastAttach);
        // Secret uploads record the attachment size in AppSettings, keyed by the attachment id.
        if (this.params.secret) {
            ((AppSettings) this.uploadManager.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setEncryptedFileSize(attachment.getId(), attachment.getSize());
        }
        if (l != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AnyFileUploadSuccessEvent(l, inputFileUri, this.uploadId, allCastAttach));
        }
    }
}
