/*
 * Brings the stored uploading attachment for localId in line with a chosen file. If none exists,
 * creation is handed to CreateUploadAttachment; otherwise the origin and client source, MIME type,
 * name, size and media properties are overwritten. Both paths end in saveOrCancel, which checks
 * the cancellation callback only after the entity is built. If cancelled, it deletes the entity by
 * ID; if not, it inserts the entity. A cancelled run still reports success, but with a null value.
 */
package app.attachment.task.upload;

import android.net.Uri;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function0;

/**
 * Creates or updates uploading attachment meta about file.
 */
public final class UpdateUploadFile extends AttachmentTask<UploadingAttachment> {
    //  Task state.

    public final long localId;
    public final long messageId;
    public final Uri properFile;
    public final GalleryFileData properFileData;
    /**
     * Queried once per invoke, at the very end; true makes the entity be deleted instead of saved.
     */
    public final Function0<Boolean> cancellationCheck;

    public UpdateUploadFile(long localId, long messageId, Uri properFile, GalleryFileData properFileData,
            Function0<Boolean> cancellationCheck) {
        super();
        this.localId = localId;
        this.messageId = messageId;
        this.properFile = properFile;
        this.properFileData = properFileData;
        this.cancellationCheck = cancellationCheck;

        // Operation key; computed but not kept.
        String key = "UPDATE_FILE_" + localId;
    }

    //  Utilities.

    /**
     * Checks current cancellation state. If cancelled - removes the entity. Otherwise saves it.
     */
    public final Outcome<UploadingAttachment> saveOrCancel(UploadingAttachment entity) {
        // Check is cancelled.
        if (cancellationCheck.invoke().booleanValue()) {
            // Remove entity.
            KoinHolder.getUploadingAttachmentRepository(this).removeUploadingAttachment(entity.getId());

            // Inform about cancellation.
            return new Outcome<>(true, null);
        } else {
            // Update entity.
            KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(entity);

            // Succeed.
            return new Outcome<>(true, entity);
        }
    }

    //  Operation.

    /**
     * Execution flow.
     */
    @Override
    public Outcome<UploadingAttachment> invoke() {
        // Prepare.
        UploadingAttachment current = KoinHolder.getUploadingAttachmentRepository(this).getUploadingAttachment(localId);

        // Create.
        if (current == null) {
            // CreateUploadAttachment has already inserted the entity, so a cancellation here
            // deletes that fresh row, and otherwise the same data is inserted again. On this path
            // the origin source comes from properFileData's path, not from properFile.
            return saveOrCancel(new CreateUploadAttachment(localId, messageId, properFileData).invoke().value);
        }

        // Update.
        current.setOriginSource(properFile.toString());
        current.setClientSource(properFileData.clientSource);
        current.setMime(properFileData.mimeType);
        current.setName(properFileData.fileName);
        current.setSize(properFileData.fileSize);

        // Update properties or reset to default.
        GalleryFileProperties properties = properFileData.mediaProperties;
        // Missing media properties reset width and height to 0 and duration to -1, so values from
        // an earlier file are not kept.
        current.setWidth(properties == null ? 0 : properties.width);
        current.setHeight(properties != null ? properties.height : 0);
        current.setDuration(properties == null ? -1L : properties.duration);

        // Check cancellation & complete.
        return saveOrCancel(current);
    }
}
