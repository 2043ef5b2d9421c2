/*
 * Gathers a ticket's media attachments from the database into one ordered list. getItems runs four
 * queries on the DatabaseService from Koin. It merges media with a preview, old images, and images
 * without a preview, adding each only when its id is new, then sorts them by message id and local
 * id. Undelivered videos without a preview are merged the same way afterwards, so they keep their
 * query order at the end. The list from the first query is the one extended and returned.
 */
package app.ticket.attachments;

import app.core.model.Attachment2;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AttachmentCollector implements org.koin.core.KoinComponent, ItemSource {
    /**
     * Ticket that every query is filtered by; fixed for the collector's lifetime.
     */
    public final long ticketId;

    /**
     * Sort-key function for Attachment: index 0 yields the message id, index 1 the local id; the
     * two shared instances go to compareBy as primary and secondary key.
     */
    public static final class KeySelector extends Lambda implements Function1 {
        public final int index;
        public static final KeySelector messageIdSelector = new KeySelector(0);
        public static final KeySelector localIdSelector = new KeySelector(1);

        public KeySelector(int i) {
            super(1);
            this.index = i;
        }

        @Override
        public final Object invoke(Object obj) {
            switch(this.index) {
                case 0:
                    Attachment it = (Attachment)obj;
                    return it.getMessageId();
                case 1:
                    Attachment it0 = (Attachment)obj;
                    return it0.getLocalId();
            }
            // Any index other than 0 or 1 reaches this line, which throws a NullPointerException.
            throw null;
        }
    }

    public AttachmentCollector(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public List<Attachment2> getItems() {
        List list = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMediaAttachmentsByTicketIdWithPreview(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(list, "get<DatabaseService>().findMediaAttachmentsByTicketIdWithPreview(ticketId)");

        // Ids already collected, used to skip duplicates from the following queries
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else {
                arrayList.add(((Attachment) it.next()).getId());
            }
        }
        // Copied into a mutable list because the ids of attachments added below are appended to
        // it.
        List list1 = CollectionsKt.toMutableList(arrayList);

        List<Attachment> list2 = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findOldImagesAttachmentsByTicketId(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(list2, "get<DatabaseService>().findOldImagesAttachmentsByTicketId(ticketId)");
        // An attachment whose id came from an earlier query is skipped; if id 7 has a preview and
        // is also an old image, only the first copy is kept.
        for (Attachment attachment : list2) {
            if (list1.contains(attachment.getId())) {
                continue;
            }
            // The first query's result is extended in place, so that list must be mutable.
            list.add(attachment);
            list1.add(attachment.getId());
        }

        List<Attachment> list3 = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findImageAttachmentsByTicketIdWithoutPreview(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(list3, "get<DatabaseService>().findImageAttachmentsByTicketIdWithoutPreview(ticketId)");
        for (Attachment localId : list3) {
            if (list1.contains(localId.getId())) {
                continue;
            }
            list.add(localId);
            list1.add(localId.getId());
        }

        // Sorted by message id, then by local id; undelivered videos are appended afterwards
        CollectionsKt.sortWith(list, kotlin.comparisons.ComparisonsKt.compareBy(KeySelector.messageIdSelector, KeySelector.localIdSelector));
        List<Attachment> list4 = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUndeliveredVideosWithoutPreview(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(list4, "get<DatabaseService>().findUndeliveredVideosWithoutPreview(ticketId)");
        // Still checked against every id gathered so far, including ids from before the sort.
        for (Attachment mediaAttachment : list4) {
            if (list1.contains(mediaAttachment.getId())) {
                continue;
            }
            list.add(mediaAttachment);
            list1.add(mediaAttachment.getId());
        }
        return list;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
