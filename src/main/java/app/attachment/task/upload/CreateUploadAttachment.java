/*
 * Builds a new uploading attachment for localId from gallery file data, fills in its media
 * dimensions, gives it the message ID of any entity already stored under localId, inserts it and
 * reports success with the new entity. The messageId field goes into the constructor and sets the
 * flag (messageId <= 0), but the stored message ID is then taken from the existing entity, or 0 if
 * there is none.
 */
package app.attachment.task.upload;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Creates new entity, keeping the message ID of an existing one.
 */
public final class CreateUploadAttachment extends AttachmentTask<UploadingAttachment> {
    //  Task state.

    public final long localId;
    public final long messageId;
    public final GalleryFileData attachmentProperty;

    /**
     * Only stores the arguments; the base class resolves its dependencies, and the repository is
     * not touched until invoke().
     */
    public CreateUploadAttachment(long localId, long messageId, GalleryFileData attachmentProperty) {
        super();
        this.localId = localId;
        this.messageId = messageId;
        this.attachmentProperty = attachmentProperty;

        // Operation key; computed but not kept.
        String key = "CREATE_" + localId;
    }

    //  Execution.

    /**
     * Execution flow.
     */
    @Override
    public Outcome<UploadingAttachment> invoke() {
        //  Create entity with base meta.

        // Compute
        UploadingAttachment base = new UploadingAttachment(
            localId,
            0L,
            Long.valueOf(0L),
            localId,
            messageId,
            attachmentProperty.pather.toString(),
            attachmentProperty.clientSource,
            null,
            attachmentProperty.fileName,
            attachmentProperty.mimeType,
            attachmentProperty.fileSize,
            0,
            false,
            false,
            "",
            0L,
            retentionPeriod,
            false,
            (messageId <= 0L),
            0
        );

        // Store metadata.
        GalleryFileProperties properties = attachmentProperty.mediaProperties;
        // With no media properties, width and height fall back to 0 and duration to -1.
        base.setWidth(properties == null ? 0 : properties.width);
        base.setHeight(properties == null ? 0 : properties.height);
        base.setDuration(properties == null ? -1L : properties.duration);

        // Keep message ID of an existing entity.
        UploadingAttachment existing = KoinHolder.getUploadingAttachmentRepository(this).getUploadingAttachment(localId);
        // The lookup must run before the insert below, or it would find the new row itself; e.g. a
        // stored entity with message ID 42 keeps 42, and no stored entity gives 0.
        base.setMessageId(existing != null ? existing.getMessageId() : 0L);

        // Store entity.
        KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(base);

        // Completed (created).
        return new Outcome<>(true, base);
    }
}
