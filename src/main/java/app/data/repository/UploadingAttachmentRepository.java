/*
 * Declares storage for UploadingAttachment records, addressed by message index, ticket id,
 * attachment id or origin string, with bulk insert, update and removal, and lookups for fake,
 * ready-in-draft and uncompleted uploads. The single-item update default method wraps its argument
 * and reuses the bulk update.
 */
package app.data.repository;

import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

public interface UploadingAttachmentRepository {
    UploadingAttachment getUploadingAttachment(long messageIndex);

    void insertUploadingAttachments(UploadingAttachment... uploadingAttachments);

    void updateUploadingAttachments(List<? extends UploadingAttachment> uploadingAttachments);

    void removeUploadingAttachment(long messageIndex);

    void removeUploadingAttachments(List<Long> messageIndexes);

    void deleteUploadingAttachmentsByMessageAndTicketId(long messageIndex, long ticketId);

    void deleteUploadingAttachmentsByTicketId(long ticketId);

    void deleteAllUploadingAttachments();

    List<UploadingAttachment> findFakeUploadingAttachmentsByTicketId(long ticketId);

    UploadingAttachment findUploadingAttachmentByAttachmentId(long attachmentId);

    UploadingAttachment findUploadingAttachmentByOriginString(String originString);

    List<UploadingAttachment> findUploadingAttachmentsByTicketId(long ticketId);

    List<UploadingAttachment> findUploadingAttachmentsByMessageAndTicketId(
            long messageIndex,
            long ticketId
    );

    List<UploadingAttachment> findUploadingAttachmentsByAttachmentIds(List<Long> attachmentIds);

    List<UploadingAttachment> findReadyUploadingAttachmentsInDraftByTicketId(long ticketId);

    List<UploadingAttachment> findUncompletedUploadingAttachments();

    List<UploadingAttachment> findUncompletedUploadingAttachmentsByTicketId(long ticketId);

    default void update(UploadingAttachment uploadingAttachment) {
        // Wraps the single attachment in an immutable one-element list so the bulk
        // updateUploadingAttachments does the work.
        updateUploadingAttachments(java.util.Collections.singletonList(uploadingAttachment));
    }
}
