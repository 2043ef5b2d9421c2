package app.media.upload.queue.model.item;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An upload prepared by TicketActions.prepareUpload: the upload's id and the callback that gets
 * the server's attachment id once the upload has finished.
 */
public final class UploadHandle {
    public final long uploadId;
    public final Function1<? super Long, Unit> callback;

    public UploadHandle(long uploadId, Function1<? super Long, Unit> callback) {
        this.uploadId = uploadId;
        this.callback = callback;
    }

    /** Hands the server's attachment id to the callback. */
    public void complete(long attachmentId) {
        callback.invoke(attachmentId);
    }
}
