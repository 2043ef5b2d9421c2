/*
 * Runs synchronously when invoked: it loads the ticket's fake uploading attachments, passes those
 * whose attachmentId is 0 to ChainStore, deletes the attachment rows, then removes each affected
 * message from DeadlineScheduler and MessageRepository. The tracker entry is set to 1 just before
 * deleteTicket, so whichever handler answers can overwrite it with 2 or 3.
 */
package app.session.send;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

import app.di.KoinHolder;

import app.chain.api.ChainApi;
import app.chain.api.ChainStore;
import app.data.repository.MessageRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.messaging.sender.DeadlineScheduler;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Removes a ticket's uploading attachments and their messages locally, then sends deleteTicket.
 * TicketRemovalCallback or TicketErrorHandler finishes the work.
 */
public final class TicketCleanupTask extends Lambda<Unit> implements Function0<Unit> {
    public final Function0<Unit> $onDone;
    public final Function1<Integer, Unit> $onErrorCode;
    public final long $ticketId;

    public TicketCleanupTask(long ticketId, Function0<Unit> onDone, Function1<? super Integer, Unit> onErrorCode) {
        super(0);
        this.$ticketId = ticketId;
        this.$onDone = onDone;
        this.$onErrorCode = (Function1<Integer, Unit>) onErrorCode;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        ArrayList arrayList = new ArrayList();
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        for (UploadingAttachment uploadingAttachment : KoinHolder.getUploadingAttachmentRepository(KoinAccessor.instance).findFakeUploadingAttachmentsByTicketId(this.$ticketId)) {
            // Only attachments with attachmentId 0 get ChainStore.setOwner with their own id and
            // the ticket id; all of them are still collected for removal.
            if (uploadingAttachment.getAttachmentId() == 0) {
                ((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).setOwner(uploadingAttachment.getId(), this.$ticketId);
            }
            arrayList.add(uploadingAttachment);
            // The LinkedHashSet keeps each message id once, in first-seen order. Example:
            // attachments A and B on message 7 and C on message 9 give ids A, B, C for removal and
            // messages 7 then 9, each removed once.
            linkedHashSet.add(Long.valueOf(uploadingAttachment.getMessageId()));
        }
        UploadingAttachmentRepository repository = KoinHolder.getUploadingAttachmentRepository(KoinAccessor.instance);
        // collectionSizeOrDefault returns the list size here, used only as the initial capacity.
        ArrayList<Long> attachmentIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (UploadingAttachment uploadingAttachment : (ArrayList<UploadingAttachment>) arrayList) {
            attachmentIds.add(Long.valueOf(uploadingAttachment.getId()));
        }
        // With no attachments this is called with an empty list, no messages are removed, and
        // deleteTicket is still sent.
        repository.removeUploadingAttachments(attachmentIds);
        Iterator iterator = linkedHashSet.iterator();
        while (iterator.hasNext()) {
            long messageId = ((Number) iterator.next()).longValue();
            ((DeadlineScheduler) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).removeMessage(messageId);
            ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).removeMessage(messageId);
        }
        long ticketId = this.$ticketId;
        TicketRemovalCallback ticketRemovalCallback = new TicketRemovalCallback(ticketId, this.$onDone);
        TicketErrorHandler ticketErrorHandler = new TicketErrorHandler(ticketId, this.$onErrorCode);
        MessageStatusTracker messageStatusTracker = MessageStatusTracker.INSTANCE;
        // Must come before deleteTicket: TicketRemovalCallback and TicketErrorHandler overwrite
        // this 1 with 2 or 3, and a later write would hide their result.
        MessageStatusTracker.statusMap.put(Long.valueOf(ticketId), 1);
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).deleteTicket(this.$ticketId, ticketRemovalCallback, ticketErrorHandler);
        return Unit.INSTANCE;
    }
}
