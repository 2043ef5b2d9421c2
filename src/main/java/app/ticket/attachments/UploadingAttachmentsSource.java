/*
 * Lists a ticket's uploading attachments that should be shown: videos always, images only once
 * they have a positive attachment id. The media type comes from the MIME type, looked up in the
 * FileStore from Koin.
 */
package app.ticket.attachments;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.Reflection;

import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;

public final class UploadingAttachmentsSource implements ItemSource, org.koin.core.KoinComponent {
    public final long ticketId;

    public UploadingAttachmentsSource(long ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Looks the type up anew on each call; getItems calls it twice for one item when the image
     * test fails.
     */
    public final AttachmentType mediaTypeOf(Attachment2 attachment) {
        return ((FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(attachment.getMime());
    }

    @Override
    public List<Attachment2> getItems() {
        Iterable list = KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByTicketId(this.ticketId);
        Collection destination = new ArrayList();

        for (Object next : list) {
            UploadingAttachment it = (UploadingAttachment) next;

            // An image with attachment id 0 is left out, an image with id 12 is kept, and a video
            // is kept whatever its id.
            boolean shouldUpload = (it.getAttachmentId() > 0 && this.mediaTypeOf(it) == AttachmentType.Image) || this.mediaTypeOf(it) == AttachmentType.Video;

            if (shouldUpload) {
                destination.add(next);
            }
        }

        return (List) destination;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
