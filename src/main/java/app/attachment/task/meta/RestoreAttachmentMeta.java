package app.attachment.task.meta;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;

import org.talnefen.messenger.database.database.Attachment;

/**
 * Restores attachment metadata.
 */
public final class RestoreAttachmentMeta extends AttachmentTask<Attachment> {
    //  Task state.

    public final Attachment attachment;
    public final boolean saveToDatabase;

    /**
     * A null attachment is accepted here. invoke reports it as an unsuccessful outcome instead of
     * throwing.
     */
    public RestoreAttachmentMeta(Attachment attachment, boolean saveToDatabase) {
        this.attachment = attachment;
        this.saveToDatabase = saveToDatabase;

        // Operation key; computed but not kept.
        String key = "ATT_META_REST_" + (attachment == null ? null : Long.valueOf(attachment.getId()));
    }

    //  Execution.

    /**
     * Execution flow.
     */
    @Override
    public Outcome<Attachment> invoke() {
        Attachment attachment = this.attachment;

        // Cannot restore empty metadata.
        if (attachment == null) {
            return new Outcome<>(false, attachment);
        }

        // Try to restore meta.
        String uri = savedAttachments.getAttachMetaUri(attachment.getId());
        String hash = savedAttachments.getAttachMetaHash(attachment.getId());
        String md5 = savedAttachments.getAttachMetaMd5(attachment.getId());

        // Apply URI meta.
        if (uri != null) {
            // Each field is overwritten only when a saved value exists, so missing metadata keeps
            // the attachment's current value.
            attachment.setDeviceFileUri(uri);
        }

        // Apply hash meta.
        if (hash != null) {
            attachment.setPlainFileHash(hash);
        }

        // Apply MD5 meta.
        if (md5 != null) {
            attachment.setMd5(md5);
        }

        // Store attachment.
        if (saveToDatabase) {
            // The attachment is changed in place even when it is not saved, so the caller's
            // instance already carries the restored values.
            database.insertOrReplaceAttachments(this.attachment);
        }

        // Done.
        return new Outcome<>(true, this.attachment);
    }
}
