package app.chat.send;

import android.net.Uri;

import java.util.List;

import app.gallery.GalleryFileData;
import app.upload.UploadOptions;

import org.talnefen.messenger.database.database.Message;

/**
 * Ticket and message send operations. createMessage is called with isLast true only for the final
 * message of a batch, and ids set to null means no mentions.
 */
public interface TicketSyncOperations {
    void removeTicket(long ticketId);

    default void clearPending() { registerEvents(); }

    /** Makes sure the sender listens for the upload and delivery events (at the app's start). */
    void registerEvents();

    void createTicket(long groupId, long[] ids, String text, long[] attachmentIds, boolean isGroup, long retryDelay);

    void updateMessage(long messageId, long value);

    void addMembers(long ticketId, List<GalleryFileData> files);

    long uploadFile(Uri uri, UploadOptions options);

    void sendMessage(Message message);

    long sendTicket(GalleryFileData file, UploadOptions options, long groupId);

    long createMessage(long timestamp, long ticketId, String text, boolean isLast);

    long resendTicket(GalleryFileData file, UploadOptions options, long groupId);

    long createGroup(long groupId, String text, long[] ids, long[] attachmentIds);

    /**
     * Cancels an attachment's upload: it is handed to the ticket as its owner (so a finishing
     * upload is dropped) and its uploading record removed.
     */
    default void cancel(long uploadId, long ticketId) {
        org.koin.java.KoinJavaComponent.get(app.chain.api.ChainStore.class).setOwner(uploadId, ticketId);
        org.koin.java.KoinJavaComponent.get(app.data.repository.UploadingAttachmentRepository.class).removeUploadingAttachment(uploadId);
    }
}
