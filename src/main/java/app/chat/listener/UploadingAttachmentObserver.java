/*
 * Callback for an upload: it receives the uploading attachment, status changes with a success
 * flag, and the finish. It also holds a settable uploading id.
 */
package app.chat.listener;

import org.talnefen.messenger.database.database.UploadingAttachment;

public interface UploadingAttachmentObserver {
    void onUploadingAttachment(UploadingAttachment attachment);

    long getUploadingId();

    void setUploadStatus(int status, boolean success);

    void onUploadFinished();

    void setUploadingId(long id);
}
