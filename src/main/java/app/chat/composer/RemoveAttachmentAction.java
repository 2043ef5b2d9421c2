/*
 * Deferred action, run as a Kotlin Function0, that swaps the composer's attachment at a position
 * for a new entry. It carries over the upload observer, signals the upload as finished, and sets
 * the temporary id's progress to 100.
 */
package app.chat.composer;

import app.chat.listener.UploadingAttachmentObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.UploadingAttachment;

public final class RemoveAttachmentAction extends Lambda<Unit> implements Function0<Unit> {
    public final UploadingAttachment $attachment;
    public final int $position;
    public final long $tempId;
    public final AttachmentComposer this$0;

    public RemoveAttachmentAction(AttachmentComposer attachmentComposer, int position, UploadingAttachment uploadingAttachment, long tempId) {
        super(0);
        this.this$0 = attachmentComposer;
        this.$position = position;
        this.$attachment = uploadingAttachment;
        this.$tempId = tempId;
    }

    @Override
    public final Unit invoke() {
        // The position must still be valid in attachments, or remove throws. Removing before
        // adding at the same index keeps the list size and the order of the other entries.
        Object removed = this.this$0.attachments.remove(this.$position);
        Intrinsics.checkNotNullExpressionValue(removed, "attachments.removeAt(position)");
        UploadingAttachment previous = (UploadingAttachment) removed;
        UploadingAttachment attachment = this.$attachment;
        UploadingAttachmentObserver observer = attachment.getUpdateAttachmentObserver();
        // the replacement keeps the observer of the removed entry when it has none of its own
        attachment.setUpdateAttachmentObserver(observer == null ? previous.getUpdateAttachmentObserver() : observer);
        this.this$0.attachments.add(this.$position, this.$attachment);
        // The observer is told the upload finished when one exists after the carry-over; otherwise
        // the attachment updates itself.
        if (this.$attachment.getUpdateAttachmentObserver() != null) {
            this.$attachment.getUpdateAttachmentObserver().onUploadFinished();
        } else {
            this.$attachment.update();
        }
        // Progress is reported against the temporary id, not the new entry's id.
        this.this$0.updateProgress(this.$tempId, 100, false);
        return Unit.INSTANCE;
    }
}
