package app.attachment.task.meta;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;

import org.talnefen.messenger.database.database.Attachment;

/**
 * Attachment metadata keeper for future use.
 */
public final class KeepAttachmentMeta extends AttachmentTask<Attachment> {
    //  Task state.

    public final Attachment attachment;

    /**
     * The attachment must be non-null, since its id is read during construction.
     */
    public KeepAttachmentMeta(Attachment attachment) {
        super();
        this.attachment = attachment;

        // Operation key; computed but not kept.
        String key = "ATT_META_KEEP_" + attachment.getId();
    }

    //  Execution.

    /**
     * Execution flow.
     */
    @Override
    public Outcome<Attachment> invoke() {
        // Stores the three fields under the attachment id. RestoreAttachmentMeta reads the same
        // three back by that id.
        savedAttachments.setAttachMeta(
            attachment.getId(),
            attachment.getDeviceFileUri(),
            attachment.getPlainFileHash(),
            attachment.getMd5()
        );

        // Done.
        return new Outcome<>(true, attachment);
    }
}
