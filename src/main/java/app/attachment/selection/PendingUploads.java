/*
 * Holds one ticket's upload state for the attachment picker. It keeps the uploads loaded for that
 * ticket at construction, the subset the user has attached, and attachment records cached by
 * attachment id. AttachmentSelector reads and changes these public collections directly as files
 * are toggled.
 */
package app.attachment.selection;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class PendingUploads implements KoinComponent {

    public final List<UploadingAttachment> uploadingAttachments;

    public final List<UploadingAttachment> attachedUploads;

    public final Map<Long, Attachment> attachmentCache;

    public PendingUploads(long ticketId) {
        // Copying into a new ArrayList lets selection remove uploads from this list without
        // touching the list the repository returned.
        this.uploadingAttachments = new ArrayList<>(
                KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByTicketId(ticketId));
        this.attachedUploads = new ArrayList<>();
        this.attachmentCache = new LinkedHashMap<>();
    }

    /** Forgets the uploads the user attached in the picker and their loaded attachments (the picker returns its result). */
    public final void clearPendingAttachments() {
        this.attachedUploads.clear();
        this.attachmentCache.clear();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
