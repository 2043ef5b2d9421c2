/*
 * Records an attachment received with a message as an uploading attachment, keyed by an ID built
 * from the message timestamp and the attachment's position. If nothing is stored under that ID, it
 * builds a new entity from the attachment's server data and inserts it. Otherwise it copies the
 * name, MIME type, size, server path, send timestamp and media dimensions onto the existing entity
 * and writes it back. Both paths return success with the stored entity.
 */
package app.attachment.task.upload;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Processes (receives message) attachment for further update / action.
 */
public final class UploadAttachment extends AttachmentTask<UploadingAttachment> {
    //  Task state.

    public final Attachment attach;
    public final long message;
    public final long timestamp;
    public final int sequence;

    public UploadAttachment(Attachment attach, long message, long timestamp, int sequence) {
        super();
        this.attach = attach;
        this.message = message;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    //  Utilities.

    /**
     * Constructs new upload ID based on message timestamp & position on attachments list.
     */
    public final long computeSequenceId() {
        // The position counts from 1 in the sum: timestamp 1000 with sequence 0 gives 1001, and
        // sequence 2 gives 1003, so each attachment of one message gets its own ID.
        return (timestamp + (sequence + 1));
    }

    //  Operation.

    /**
     * Execution flow.
     */
    @Override
    public Outcome<UploadingAttachment> invoke() {
        //  Check local metadata. Create if need.

        // Get attachment.
        UploadingAttachment existing = KoinHolder.getUploadingAttachmentRepository(this).getUploadingAttachment(computeSequenceId());

        // Create if need.
        if (existing == null) {
            // Create new metadata.
            Long previewId = attach.getPreviewId();
            // The computed ID goes in as both first and fourth arguments, a missing preview ID
            // becomes 0, no local origin source is set, the flag is true when message <= 0, and
            // the sequence is stored last.
            UploadingAttachment meta = new UploadingAttachment(
                computeSequenceId(),
                attach.getId(),
                previewId == null ? Long.valueOf(0L) : previewId,
                computeSequenceId(),
                message,
                null,
                null,
                null,
                attach.getName(),
                attach.getMime(),
                attach.getSize(),
                0,
                false,
                false,
                "",
                0L,
                retentionPeriod,
                false,
                (message <= 0L),
                sequence
            );

            // Save metadata. Done.
            meta.setWidth(attach.getWidth());
            meta.setHeight(attach.getHeight());
            meta.setDuration(attach.getDuration());
            meta.setSendTimestamp(timestamp);
            meta.setServerSource(attach.getPath());
            // The insert runs only after every setter, so the stored row includes dimensions, send
            // timestamp and server path.
            KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(meta);
            return new Outcome<>(true, meta);
        }

        //  Update existing.

        // Update.
        existing.setMime(attach.getMime());
        // Only server-side data is refreshed; the stored IDs, message ID and local sources stay as
        // they were.
        existing.setName(attach.getName());
        existing.setSize(attach.getSize());
        existing.setSendTimestamp(timestamp);
        existing.setServerSource(attach.getPath());
        existing.setWidth(attach.getWidth());
        existing.setHeight(attach.getHeight());
        existing.setDuration(attach.getDuration());

        // Save changes. Done.
        KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(existing);
        return new Outcome<>(true, existing);
    }
}
