/*
 * Deletes a ticket's local state in one synchronous pass when invoked as a Kotlin zero-argument
 * function. It reads the ticket's uploading attachments and passes those with a zero attachment id
 * to ChainStore.setOwner. It then cancels the ticket's alarm, removes those uploads, resets the
 * draft date, and marks and removes each stored attachment before clearing the ticket's remaining
 * records. Every service is fetched from the global Koin container at the point of use. Only after
 * all of this cleanup does it run onComplete and post OnDeleteDraft.
 */
package app.session.send;

import app.chain.api.ChainStore;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.data.repository.UploadingAttachmentRepository;
import app.draft.callback.DraftCallback;
import app.event.model.OnDeleteDraft;
import app.filecache.store.FileStore;
import app.messaging.sender.DeadlineScheduler;
import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.UploadingAttachment;

public final class DeleteTicketTask extends Lambda implements Function0 {
    public final long ticketId;

    /**
     * Optional and may be null; in that case only the posted event signals that the deletion
     * finished.
     */
    public final Function0<Unit> onComplete;

    public DeleteTicketTask(long ticketId, Function0<Unit> onComplete) {
        super(0);
        this.ticketId = ticketId;
        this.onComplete = onComplete;
    }

    @Override
    public Object invoke() {
        long ticketId = this.ticketId;

        // The uploads are buffered here because their ids are needed again for the removal call
        // after the alarm is cancelled.
        ArrayList<UploadingAttachment> uploadingAttachments = new ArrayList<>();

        Iterator it = KoinHolder.getUploadingAttachmentRepository(KoinAccessor.instance)
                .findUploadingAttachmentsByTicketId(ticketId).iterator();

        while (it.hasNext()) {

            UploadingAttachment uploadingAttachment = (UploadingAttachment) it.next();

            // Only uploads with a zero attachment id go to setOwner, with their upload id and this
            // ticket. Every upload, zero or not, is still buffered for removal.
            if (uploadingAttachment.getAttachmentId() == 0) {
                ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);

                chainStore.setOwner(uploadingAttachment.getId(), ticketId);
            }

            uploadingAttachments.add(uploadingAttachment);
        }

        ((DeadlineScheduler) KoinAccessor.instance.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).cancelAlarm(this.ticketId);

        UploadingAttachmentRepository uploadingAttachmentRepository = KoinHolder.getUploadingAttachmentRepository(KoinAccessor.instance);

        // The capacity follows the buffered list's size, and the ids keep the repository's order.
        ArrayList<Long> uploadingIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(uploadingAttachments, 10));

        for (UploadingAttachment uploadingAttachment : uploadingAttachments) {

            uploadingIds.add(Long.valueOf(uploadingAttachment.getId()));
        }

        // With no uploads this call still runs, with an empty list.
        uploadingAttachmentRepository.removeUploadingAttachments(uploadingIds);

        ((DraftCallback) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null)).updateDraftDate(-this.ticketId, 0L);

        List<Attachment> list = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentsByTicketId(this.ticketId);

        // lastIndex is -1 for an empty list, so the loop is skipped. For three attachments the
        // loop visits indices 0, 1 and 2 and stops when next reaches 3.
        int lastIndex = list.size() - 1;

        if (lastIndex >= 0) {
            int i = 0;

            while (true) {

                int next = i + 1;

                FileStore fileStore = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);

                Attachment attachment = list.get(i);

                // Each attachment goes to FileStore twice, first with true and then with false,
                // and only after that is its row deleted by local id.
                fileStore.markAttachment(true, attachment);

                FileStore otherFileStore = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);

                Attachment sameAttachment = list.get(i);

                otherFileStore.markAttachment(false, sameAttachment);

                DatabaseService databaseService = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);

                Number localId = list.get(i).getLocalId();

                databaseService.removeAttachmentByLocalId(localId.longValue());

                if (next > lastIndex) {
                    break;
                }

                i = next;
            }
        }

        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .removeForTicket(this.ticketId);

        // onComplete runs on the invoking thread, and the event is posted only after it returns.
        if (onComplete != null) {
            onComplete.invoke();
        }

        EventBus.getDefault().post(new OnDeleteDraft(this.ticketId));

        return Unit.INSTANCE;
    }
}
