/*
 * Tracks outgoing messages and new-ticket drafts until their file attachments finish uploading,
 * then hands them to the sync layer for sending. Two static maps hold the attachments still being
 * uploaded: attachmentsByMessage is keyed by message id and uploadingByTicket by draft ticket id.
 * onMessageSent and saveDraft fill them, upload success events shrink them, and a list that
 * becomes empty triggers sendMessageIfReady or sendTicketDraft. A message is held back while an
 * older message of the same ticket is still in sending state, and deadlines queued in pendingSends
 * wait on the same ordering rule in processSendQueue. Error, cancel and delivery events clear
 * entries, mark messages failed and retry whatever has become ready.
 */
package app.messaging.sender;

import android.net.Uri;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainApi;
import app.chain.api.ChainStore;
import app.chat.send.TicketSyncOperations;
import app.cache.translit.IdParser;
import app.cache.translit.MentionFormatter;
import app.crypto.CryptoService;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.di.KoinHolder;
import app.draft.callback.DraftCallback;
import app.events.attachment.OnAttachmentNotExists;
import app.events.background.OnBackgroundFileDelivered;
import app.events.background.OnBackgroundMessageCancelled;
import app.events.background.OnBackgroundMessageDelivered;
import app.events.background.OnBackgroundTicketDelivered;
import app.events.background.OnBackgroundTicketSent;
import app.filecache.store.FileStore;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;
import app.mentions.MessageFormatter;
import app.message.data.MessageStore;
import app.network.task2.TaskService;
import app.settings2.AppSettings;
import app.task.queue.TaskQueue;
import app.transfer.event.FileUploadErrorEvent;
import app.transfer.event.FileUploadSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Single shared sender registered on the default EventBus in the static initializer, so the
 * onNewMessage overloads receive the upload and delivery events by parameter type. Every service
 * is fetched from the global Koin context at the moment it is needed.
 */
public final class MessageSender
            implements KoinComponent, DeadlineScheduler {
    /**
     * The one instance created in the static block. Methods declared synchronized, and blocks that
     * lock on this, all share this object's monitor.
     */
    public static final MessageSender instance;
    /**
     * Message id mapped to that message's attachments still uploading (negative ids, previews
     * excluded). An entry with an empty list means the message is waiting only on ordering or task
     * checks, and hasPending still counts it.
     */
    public static final ConcurrentMap<Long, List<Attachment>>    attachmentsByMessage;
    /**
     * Draft ticket id mapped to draft attachments whose attachmentId is still 0. The presence of a
     * key, even with an empty list, is what isScheduled reports.
     */
    public static final ConcurrentMap<Long, List<UploadingAttachment>> uploadingByTicket;
    /**
     * Deadlines waiting in processSendQueue for earlier messages of their ticket to leave sending
     * state. This is a plain ArrayList, so it is only touched under this object's lock, in
     * schedule and in the synchronized processSendQueue.
     */
    public static final List<Deadline> pendingSends;
    /**
     * Re-runs saveDraft with uploads enabled for each stored draft whose ticket exists and has
     * status -3. Drafts whose ticket is missing are skipped. Each rerun replaces that ticket's
     * tracking list and resubmits its unfinished files.
     */
    @Override
    public void clearAll() {
        DraftRepository draftRepository =
                (DraftRepository)getKoin().get(
                        Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        List<MessageDraft> allDrafts = draftRepository.findAllDrafts();
        for (MessageDraft ticketDraft : allDrafts) {
            DatabaseService db = (DatabaseService)getKoin().get(
                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            Ticket ticket =
                    db.findTicketById(ticketDraft.getTicketId());
            // A null ticket is checked first, so drafts of unknown tickets are left untouched
            // rather than failing.
            if (ticket != null && ticket.getStatus() == -3) {
                saveDraft(ticketDraft, true);
            }
        }
    }
    /**
     * True if either map has any key, including keys whose lists are already empty.
     */
    @Override
    public boolean hasPending() {
        return !attachmentsByMessage.keySet().isEmpty() ||
                !uploadingByTicket.isEmpty();
    }
    /**
     * Registers a draft's unfinished attachments, sends the draft at once if none remain, and
     * optionally starts their uploads. The draft is stamped with the current time and stored at
     * the end, after any sendTicketDraft call made here.
     */
    @Override
    public void saveDraft(final MessageDraft ticketDraft,
                          boolean sendIfReady) {
        Intrinsics.checkNotNullParameter(ticketDraft, "ticketDraft");
        // A fresh synchronized list replaces any earlier entry for this ticket, so attachments
        // tracked before are forgotten. Upload callbacks arrive on other threads and remove from
        // this list.
        uploadingByTicket.put(
                ticketDraft.getTicketId(),
                Collections.synchronizedList(
                        new ArrayList<UploadingAttachment>()));
        List<UploadingAttachment> uas = ticketDraft.getAttachments();
        for (UploadingAttachment ua : uas) {
            // An attachmentId of 0 marks a file not yet merged into the server attachment, and
            // previews never block sending. This is the same filter sendTicketDraft uses to decide
            // whether to call back into saveDraft. sendTicketDraft therefore only recurses here
            // when it finds such attachments, which is the opposite of the empty case below.
            if (ua.getAttachmentId() == 0 && !ua.isPreview()) {
                List<UploadingAttachment> uaToAdd =
                        uploadingByTicket.get(
                                ticketDraft.getTicketId());
                if (uaToAdd != null) {
                    Intrinsics.checkNotNullExpressionValue(ua, "attachment");
                    uaToAdd.add(ua);
                }
            }
        }
        List<UploadingAttachment> attachments =
                uploadingByTicket.get(
                        ticketDraft.getTicketId());
        // A missing list is not treated as empty here, so a concurrent removal of the entry skips
        // the send.
        if (attachments != null && attachments.isEmpty()) {
            sendTicketDraft(ticketDraft.getTicketId());
        }
        // With sendIfReady false, the draft is only re-registered and stored, and no uploads are
        // started. sendTicketDraft and clearAll rely on this difference.
        if (sendIfReady) {
            long ticketId = ticketDraft.getTicketId();
            List<UploadingAttachment> readyAttachments =
                    uploadingByTicket.get(
                            ticketDraft.getTicketId());
            if (readyAttachments != null) {
                List<GalleryFileData> preparedAttachments =
                        new ArrayList();
                for (UploadingAttachment attach : readyAttachments) {
                    ChainStore chainStore = (ChainStore)getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);

                    Long mId = attach.getId();
                    long tId = attach.getTicketId();
                    // The uploading attachment's own id is its member id in the ChainStore. A file
                    // already present there is treated as already in progress and is not submitted
                    // again.
                    if (chainStore.containsMember(tId, mId)) {
                        continue;
                    }
                    // The null test is on the device URI, but the size probe parses the origin
                    // source. A file that fails either test is deleted from the uploading store,
                    // the whole ticket entry is dropped, and OnAttachmentNotExists is posted with
                    // the attachment name.
                    if (attach.getDeviceFileUri() == null
                            || !isFileNonEmpty(Uri.parse(attach.getOriginSource()))) {
                        KoinHolder.getUploadingAttachmentRepository(this).removeUploadingAttachment(
                                attach.getId());
                        dropUploadingTicket(ticketId);
                        EventBus bus = EventBus.getDefault();
                        String name = attach.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "attach.name");
                        bus.post(new OnAttachmentNotExists(name));
                        continue;
                    }
                    Uri fileUri = Uri.parse(attach.getOriginSource());
                    String copyFileName = attach.getClientSource();
                    Intrinsics.checkNotNullExpressionValue(copyFileName, "attach.clientSource");
                    String copyFileMime = attach.getMime();
                    long copyFileSize = attach.getSize();
                    String copyFileLabel = attach.getName();
                    Intrinsics.checkNotNullExpressionValue(copyFileLabel, "attach.name");

                    // executionId is the uploading attachment id. FileUploadSuccessEvent later
                    // reports it as finalSessionId, and onNewMessage matches it against this list.
                    GalleryFileProperties copyArguments = KoinHolder.toFileProperties(attach);
                    Long executionId = attach.getId();
                    preparedAttachments.add(new GalleryFileData(fileUri,
                            copyFileName, copyFileMime,
                            copyFileSize, copyFileLabel, copyArguments, executionId)
                            );
                }
                TicketSyncOperations tsyncOps = (TicketSyncOperations)getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null);
                // Called even when every file was skipped, in which case the list passed is empty.
                tsyncOps.addMembers(ticketId, preparedAttachments);
            }
        }
        ticketDraft.setTimestamp(System.currentTimeMillis());
        DraftRepository dRepo = (DraftRepository) getKoin().get(
                Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        dRepo.saveDraft(ticketDraft);
    }
    /**
     * If the ticket has no entry, nothing happens. An empty list sends the draft. Otherwise,
     * attachments are pruned when their stored record is gone or already has a nonzero attachment
     * id. Pruning alone never triggers a send, even if it empties the list.
     */
    @Override
    public void cancelDeadline(long ticket) {
        List<UploadingAttachment> attachments =
                uploadingByTicket.get(ticket);
        if (attachments == null) {
            return;
        }
        if (attachments.isEmpty()) {
            sendTicketDraft(ticket);
        } else {
            int i = 0;
            while (i < attachments.size()) {
                UploadingAttachment attachment =
                        attachments.get(i);
                UploadingAttachmentRepository uploadingAttachmentRepository =
                            KoinHolder.getUploadingAttachmentRepository(this);
                Long uploading_id = attachment.getId();
                UploadingAttachment uploadingAttachment =
                        uploadingAttachmentRepository.getUploadingAttachment(uploading_id);
                Long merge_id = uploadingAttachment == null ?
                            null :
                            uploadingAttachment.getAttachmentId();
                // The merge id is a boxed Long, so null is tested before the unboxing comparison.
                // Example: for [A merged, B pending], A is removed at index 0 and i drops to -1,
                // so the i++ brings it back to 0. B is then checked where A used to be.
                if (merge_id == null || merge_id != 0) {
                    attachments.remove(attachment);
                    i--;
                }
                i++;
            }
        }
    }
    /**
     * Reports only whether the key exists. An entry whose list is already empty still counts as
     * scheduled.
     */
    @Override
    public boolean isScheduled(long ticket) {
        return uploadingByTicket.containsKey(ticket);
    }
    /**
     * Deletes fake attachments and fake uploading attachments of the ticket that belong to no fake
     * message of that ticket. Those still tied to a fake message are kept. Example: with fake
     * message ids {5, 6}, an attachment with messageId 9 is removed and one with messageId 5
     * stays.
     */
    @Override
    public void resetTicket(long ticket) {
        DatabaseService db =
                (DatabaseService)getKoin().get(
                        Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        List<Attachment> attachments =
                db.findFakeAttachmentsByTicketId(ticket);
        Intrinsics.checkNotNullExpressionValue(attachments,
                "get<DatabaseService>().findFakeAttachmentsByTicketId(ticketId)");
        List<UploadingAttachment> uploadingAttachments =
                KoinHolder.getUploadingAttachmentRepository(this).findFakeUploadingAttachmentsByTicketId(ticket);
        MessageRepository messageRepository =
                (MessageRepository) getKoin().get(
                        Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        List<Message> fakeMessages =
                messageRepository.findFakeMessagesByTicketId(ticket);
        // collectionSizeOrDefault only sizes the list. It yields the list size because the
        // argument is a collection.
        List<Long> ids = new ArrayList(
                CollectionsKt.collectionSizeOrDefault(fakeMessages, 10));
        for (Message fakeMessage : fakeMessages) {
            ids.add(fakeMessage.getId());
        }
        List<Attachment> forRemove = new ArrayList();
        // ids holds boxed message ids, so contains compares with equals on the boxed attachment
        // message id.
        for (Attachment attachment : attachments) {
            if (!ids.contains(attachment.getMessageId())) {
                Intrinsics.checkNotNullExpressionValue(attachment, "it");
                forRemove.add(attachment);
            }
        }
        List<UploadingAttachment> forRemoveUA = new ArrayList();
        // Uploading attachments are matched against the same fake-message ids, and then deleted
        // together in one call by their own ids.
        for (UploadingAttachment attachment : uploadingAttachments) {
            if (!ids.contains(attachment.getMessageId())) {
                forRemoveUA.add(attachment);
            }
        }
        if (!forRemove.isEmpty()) {
            DatabaseService dbService =
                    (DatabaseService)getKoin().get(
                            Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            dbService.removeAttachments(forRemove);
        }
        if (!forRemoveUA.isEmpty()) {
            UploadingAttachmentRepository uploadingAttachmentRepository =
                        KoinHolder.getUploadingAttachmentRepository(this);
            List<Long> upIds = new ArrayList(
                    CollectionsKt.collectionSizeOrDefault(forRemoveUA, 10));
            for (UploadingAttachment preparedAttachment : forRemoveUA) {
                upIds.add(preparedAttachment.getId());
            }
            uploadingAttachmentRepository.removeUploadingAttachments(upIds);
        }
    }
    /**
     * Registers a message's unfinished attachments, sends it if none remain, and, when sendIfReady
     * is set, uploads those files. rescheduleAll and hasNoPendingAttachments reach this path with
     * uploads turned off.
     */
    @Override
    public void onMessageSent(final Message pendingMessage, boolean sendIfReady) {
        Intrinsics.checkNotNullParameter(pendingMessage, "message");
        // The message is invalidated before its attachments are read, presumably so the list
        // reflects the current stored state.
        pendingMessage.invalidate();
        attachmentsByMessage.put(pendingMessage.getId(), Collections.synchronizedList(
                new ArrayList()));
        List<Attachment> attachments = pendingMessage.getAttachments();
        for (Attachment attachment : attachments) {
            // Attachments still uploading carry negative ids. The matching uploading record and
            // the upload session use the positive value, for example attachment -42 goes with
            // uploading record 42.
            if (attachment.getId() < 0L && !attachment.isPreview()) {
                List<Attachment> attachmentsList =
                        attachmentsByMessage.get(pendingMessage.getId());
                if (attachmentsList != null) {
                    Intrinsics.checkNotNullExpressionValue(attachment, "attachment");
                    attachmentsList.add(attachment);
                }
            }
        }
        List<Attachment> attachments2 =
                attachmentsByMessage.get(pendingMessage.getId());
        // Without pending files, the message is handed straight to sendMessageIfReady, which still
        // applies the ordering and duplicate-task checks.
        if (attachments2 != null && attachments2.isEmpty()) {
            sendMessageIfReady(pendingMessage.getId());
        }
        if (sendIfReady) {
            long ticketId = pendingMessage.getTicketId();
            List<Attachment> attachs = attachmentsByMessage.get(pendingMessage.getId());
            if (attachs != null) {
                List<GalleryFileData> galleryFiles = new ArrayList();
                for (Attachment attach : attachs) {
                    ChainStore chainStore = (ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null,null);
                    long message = attach.getTicketId();
                    Long userId = attach.getId() * -1;
                    // The ChainStore member id is the negated attachment id. Files already
                    // registered for the ticket are not submitted again.
                    if (chainStore.containsMember(message, userId)) {
                        continue;
                    }
                    // A vanished or empty device file removes the attachment by local id and
                    // removes its uploading record (id negated). Every sending message of the
                    // ticket is then marked failed, and OnAttachmentNotExists is posted.
                    if (attach.getDeviceFileUri() == null
                            || !isFileNonEmpty(Uri.parse(attach.getDeviceFileUri()))) {
                        DatabaseService db =
                                (DatabaseService)getKoin().get(
                                        Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                        Number localId = attach.getLocalId();
                        Intrinsics.checkNotNullExpressionValue(localId, "attach.localId");
                        db.removeAttachmentByLocalId(localId.longValue());
                        UploadingAttachmentRepository uploadingAttachmentRepository =
                                    KoinHolder.getUploadingAttachmentRepository(this);
                        uploadingAttachmentRepository.removeUploadingAttachment(attach.getId() * -1);
                        markSendingFailed(attach.getTicketId());
                        EventBus bus2 = EventBus.getDefault();
                        String attName = attach.getName();
                        Intrinsics.checkNotNullExpressionValue(attName, "attach.name");
                        bus2.post(new OnAttachmentNotExists(attName));
                        continue;
                    }
                    Uri copyFile =
                                Uri.parse(attach.getDeviceFileUri());
                    FileStore fs = (FileStore) getKoin().get(
                            Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    // The MIME type comes from FileStore, with application/document used when it
                    // cannot tell.
                    String copyFileMime = fs.getMimeType(copyFile);
                    if (copyFileMime == null) {
                        copyFileMime = "application/document";
                    }
                    UploadingAttachmentRepository uploadingAttachmentRepository =
                                KoinHolder.getUploadingAttachmentRepository(this);
                    // The file name comes from the uploading record with the negated id, and falls
                    // back to an empty string when that record or its client source is missing.
                    Long uploading_id = -1 * attach.getId();
                    UploadingAttachment uploadingAttachment = uploadingAttachmentRepository.getUploadingAttachment(uploading_id);
                    String copyFileName = (uploadingAttachment == null ?
                                null :
                                uploadingAttachment.getClientSource());
                    if (copyFileName == null) {
                        copyFileName = "";
                    }
                    long copyFileSize = attach.getSize();
                    String copyFileLabel = attach.getName();
                    Intrinsics.checkNotNullExpressionValue(copyFileLabel, "attach.name");

                    // Width, height and duration are copied from the attachment itself, unlike the
                    // draft path, which converts the uploading record through KoinHolder.
                    GalleryFileProperties copyArguments = new GalleryFileProperties(
                            attach.getWidth(), attach.getHeight(), attach.getDuration());
                    Long executionId = -1 * attach.getId();

                    galleryFiles.add(new GalleryFileData(copyFile, copyFileName, copyFileMime,
                            copyFileSize, copyFileLabel, copyArguments, executionId));
                }
                TicketSyncOperations tsyncOps = (TicketSyncOperations)getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null);
                // Uploads are submitted as one batch per ticket, which is the message's ticket id.
                tsyncOps.addMembers(ticketId, galleryFiles);
            }
        }
    }
    /**
     * All getKoin().get lookups in this class resolve against the single global Koin context.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
    /**
     * Re-registers every message in sending state without starting uploads. This rebuilds
     * attachmentsByMessage and sends messages that already have no pending files.
     */
    @Override
    public void rescheduleAll() {
        MessageRepository repo = (MessageRepository)getKoin().get(
                Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        List<Message> sendingMessages = repo.findMessagesSending();
        for (Message sendingMessage : sendingMessages) {
            onMessageSent(sendingMessage, false);
        }
    }
    /**
     * Forgets the ticket's tracking entry without touching stored drafts or attachments.
     */
    @Override
    public void cancelAlarm(long ticket) {
        uploadingByTicket.remove(ticket);
    }
    /**
     * Queues a deadline built from the ticket, the current time, the requested deadline and both
     * callbacks. It then processes the queue at once, so the alarm is set immediately when no
     * earlier message of the ticket is sending.
     */
    @Override
    public void schedule(long ticket, long deadline,
                         Function2<? super Message, ? super Long, Unit> onSuccess,
                         Function1<? super Integer, Unit> onError) {
        Deadline ds =
            new Deadline(ticket, System.currentTimeMillis(),
                deadline,
                onSuccess,
                onError);
        // The add happens under the same lock as processSendQueue, which iterates and removes from
        // this unsynchronized list.
        synchronized (this) {
            pendingSends.add(ds);
        }
        processSendQueue();
    }

    /**
     * For each queued deadline, finds the earliest sending message of its ticket. If that message
     * is not older than the deadline's sendTimestamp, the ticket alarm is set and the entry is
     * removed. Example: sendTimestamp 1000 with sending messages at 900 and 1200 keeps the
     * deadline queued. Once the 900 message leaves sending state, 1200 is at least 1000 and the
     * alarm fires.
     */
    public final synchronized void processSendQueue() {
        for (int i = 0; i < pendingSends.size(); i++) {
            Deadline ds = pendingSends.get(i);
            Message message;
            MessageRepository repo = (MessageRepository)getKoin().get(
                    Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
            // The minimum search keeps the first message on equal timestamps.
            List<Message> messages = repo.findMessagesSendingByTicketId(ds.ticketId);
            Iterator<Message> iterator = messages.iterator();
            if (!iterator.hasNext()) {
                message = null;
            } else {
                message = iterator.next();
                if (iterator.hasNext()) {
                    long minTimestamp = message.getTimestamp();
                    do {
                        Message item = iterator.next();
                        long timestamp = item.getTimestamp();
                        if (minTimestamp > timestamp) {
                            message = item;
                            minTimestamp = timestamp;
                        }
                    } while (iterator.hasNext());
                }
            }
            // Sync only once no earlier message of the ticket is still sending
            if (message == null || message.getTimestamp() >= ds.sendTimestamp) {
                // Each handler receives the deadline, so the callbacks stored on it can be used
                // when the alarm result arrives.
                ChainApi chainApi = (ChainApi) getKoin().get(
                        Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
                chainApi.setTicketAlarm(ds.ticketId, ds.alarmDate,
                        new DeadlineSuccessHandler(ds),
                        new DeadlineErrorHandler(ds));
                // Stepping i back after removal keeps the next deadline, which shifts into slot i,
                // from being skipped.
                pendingSends.remove(i--);
            }
        }
    }
    /**
     * Отправляет черновик чата.
     *
     * @param ticket идентификатор чата.
     *
     */
    public final void sendTicketDraft(final long ticket) {
        // Holds the instance lock for the whole send. Upload callbacks and delivery handlers,
        // which call this under the same lock, cannot interleave with it.
        synchronized (this) {
            DraftRepository dRepo = (DraftRepository) getKoin().get(
                    Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
            MessageDraft ticketDraft =
                    dRepo.getDraft(ticket);
            if (ticketDraft != null) {
                List<UploadingAttachment>
                        readyAttachments = new ArrayList();
                for (UploadingAttachment attachment : ticketDraft.getAttachments()) {
                    if (attachment.getAttachmentId() == 0 && !attachment.isPreview()) {
                        Intrinsics.checkNotNullExpressionValue(attachment, "attachment");
                        readyAttachments.add(attachment);
                    }
                }
                // Files still unmerged mean the draft is not ready. It is re-registered without
                // new uploads, and its tracking entry is left in place.
                if (!readyAttachments.isEmpty()) {
                    saveDraft(ticketDraft, false);
                } else {
                    // The draft is addressed by the negated ticket id. For example, ticket 15
                    // becomes -15 for the draft date, task removal and createTicket calls.
                    Long fakeTicketId = -1 * ticket;
                    Long dDate = ticketDraft.getTimestamp();
                    MessageRepository messageRepository =
                            (MessageRepository) getKoin().get(
                                    Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                    List<Message> messagesWaitingForTicket =
                            messageRepository.findMessagesWaitingForTicket(ticket);
                    long[] attachmentIds;
                    // When messages are already waiting for this ticket, each sync string gets "_"
                    // and the draft timestamp appended. For example, "abc" with timestamp 5000
                    // becomes "abc_5000". In this case the ticket is created with no attachment
                    // ids.
                    if (!messagesWaitingForTicket.isEmpty()) {
                        for (Message message : messagesWaitingForTicket) {
                            message.setSyncString(
                                    message.getSyncString() + '_' + dDate);
                        }
                        messageRepository =
                                (MessageRepository) getKoin().get(
                                        Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                        messageRepository.updateMessages(messagesWaitingForTicket);
                        attachmentIds = new long[0];
                    } else {
                        // Otherwise, every draft attachment's attachmentId is sent, including
                        // previews, because no filter is applied here.
                        Iterable attachments = ticketDraft.getAttachments();
                        Intrinsics.checkNotNullExpressionValue(attachments,
                                "draft.attachments");
                        Collection ids = new ArrayList(
                                CollectionsKt.collectionSizeOrDefault(attachments,
                                        10));
                        for (Object attach : attachments) {
                            ids.add(((UploadingAttachment)attach).getAttachmentId());
                        }
                        attachmentIds = CollectionsKt.toLongArray(
                                ids);
                    }
                    DatabaseService dbService =
                            (DatabaseService) getKoin().get(
                                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                    Ticket ticketOrNull = dbService.findTicketById(ticket);
                    // A missing ticket deletes the draft instead of sending. In both cases the
                    // tracking entry is removed at the end.
                    if (ticketOrNull != null) {
                        MetaRepository metaRepository =
                                (MetaRepository) getKoin().get(
                                        Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
                        Meta meta = metaRepository.getMeta(ticket);
                        if (meta != null) {
                            // The key is used as the title only when present, and the local
                            // message is still created without it.
                            if (ticketOrNull.getKey() != null) {
                                MessageStore messages = (MessageStore) KoinJavaComponent.getKoin().get(
                                        Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
                                long t = ticket;
                                String key = ticketOrNull.getKey();
                                Intrinsics.checkNotNullExpressionValue(key, "ticket.key");
                                messages.updateTitle(t, key);
                            }
                            // The description falls back to "fake" when the draft has no sync
                            // string.
                            String description = ticketDraft.getSyncString();
                            if (description == null) {
                                description = "fake";
                            }
                            MessageStore messageStore = (MessageStore) KoinJavaComponent.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
                            long currentUserId = messageStore.getCurrentUserId();

                            MessageFormatter messageFormatter = (MessageFormatter)KoinJavaComponent.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(MessageFormatter.class), null, null);
                            String text = ticketDraft.getMessage();
                            Intrinsics.checkNotNullExpressionValue(text, "draft.message");

                            // Mentions parsed from the draft text give the recipient ids. They are
                            // joined with single spaces, unlimited, once through
                            // MentionFormatter.instance and once as plain numbers. For example,
                            // ids 7 and 9 give "7 9" for the plain form.
                            long[] recipients = CollectionsKt.toLongArray((Collection)messageFormatter.parseMentions(text, ticket).ids);
                            String copyFileMime = kotlin.collections.ArraysKt.joinToString(recipients, " ", "", "", -1, "...",
                                    MentionFormatter.instance);
                            String copyFileName = kotlin.collections.ArraysKt.joinToString(recipients, " ", "",
                                    "", -1, "...", null);

                            // The local message uses the negated group id and the draft timestamp
                            // for both time fields. It is stored and its ticket meta set to status
                            // -3 before OnBackgroundTicketSent is posted with that meta.
                            Message newMessage = new Message(-ticketOrNull.getGroupId(),
                                    text != null ? text : "", 0, dDate, dDate,
                                    copyFileMime, copyFileName,
                                    true, ticketOrNull.getId(),
                                    currentUserId, 1, description);
                            newMessage.setDecryptionMessageStatus(3);
                            CryptoService cryptoService = (CryptoService) KoinJavaComponent.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
                            cryptoService.decryptMessage(newMessage);
                            MessageRepository mRepo = (MessageRepository) KoinJavaComponent.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                            mRepo.insertMessages(newMessage);
                            meta.setStatusId(-3);
                            metaRepository = (MetaRepository) KoinJavaComponent.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
                            metaRepository.insertMetas(meta);
                            EventBus bus1 = EventBus.getDefault();
                            bus1.post(new OnBackgroundTicketSent(ticket, meta));
                        }
                        // Only actual memberships become members, one user id each, in list order.
                        List<Membership> memberships =
                                KoinHolder.getMembershipRepository(this).findActualMembershipsByTicketId(ticket);
                        Collection uids = new ArrayList(
                                CollectionsKt.collectionSizeOrDefault(memberships, 10));
                        for (Object memberId : memberships) {
                            Membership membership = (Membership)memberId;
                            uids.add(membership.getUserId());
                        }
                        long[] members = CollectionsKt.toLongArray(uids);
                        String ticketMessage = ticketDraft.getMessage();
                        boolean secret = ticketOrNull.isSecret();
                        DraftCallback callback = (DraftCallback) getKoin().get(
                                Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null);
                        // The draft date and draft tasks of the negated id are cleared before
                        // createTicket, which takes that negated id, the members, the text, the
                        // attachment ids, the secret flag and the draft timestamp.
                        callback.updateDraftDate(fakeTicketId, 0L);
                        TaskQueue taskQueue =
                                (TaskQueue) getKoin().get(
                                        Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null);
                        taskQueue.removeDraftTaskIds(fakeTicketId, 0L);
                        TicketSyncOperations ticketSync =
                                (TicketSyncOperations) getKoin().get(
                                        Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null);
                        Intrinsics.checkNotNullExpressionValue(ticketMessage, "message");
                        ticketSync.createTicket(fakeTicketId, members,
                                ticketMessage,
                                attachmentIds, secret, dDate);
                    } else {
                        dRepo = (DraftRepository) getKoin().get(
                                Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
                        dRepo.deleteDraft(ticketDraft.getTicketId());
                    }
                    // Runs on both the send and the delete branch, but not when the draft was
                    // found still uploading.
                    uploadingByTicket.remove(ticketDraft.getTicketId());
                }
            }
        }
    }
    /**
     * Returns true only when another sending message of the same ticket has a strictly smaller
     * timestamp. It is false when nothing is sending, and false on ties. Example: this message at
     * 200 with others at 100 and 300 gives true. At 100 it gives false. sendMessageIfReady holds a
     * message back on true.
     */
    public final boolean isEarliestSending(Message message) {
        org.koin.core.scope.Scope repo =
                KoinJavaComponent.getKoin().get_scopeRegistry().getRootScope();
        KClass messageRepositoryClass =
                Reflection.getOrCreateKotlinClass(MessageRepository.class);
        kotlin.jvm.functions.Function0 param3 = null;
        Object messageRepository =
                repo.get(messageRepositoryClass, null,
                        param3);
        List<Message> sentMessages = ((MessageRepository)messageRepository).findMessagesSendingByTicketId(
                message.getTicketId());
        Message earliest;
        Iterator<Message> iterator = sentMessages.iterator();
        if (!iterator.hasNext()) {
            earliest = null;
        } else {
            earliest = iterator.next();
            if (iterator.hasNext()) {
                long minTimestamp = earliest.getTimestamp();
                while (iterator.hasNext())
                {
                    Message item = iterator.next();
                    long timestamp = item.getTimestamp();
                    if (minTimestamp > timestamp) {
                        earliest = item;
                        minTimestamp = timestamp;
                    }
                }
            }
        }
        if (earliest == null) {
            return false;
        }
        if (earliest.getTimestamp() < message.getTimestamp()) {
            return true;
        }
        return false;
    }
    /**
     * Collects attachments with negative ids that are not previews. If any exist, it passes the
     * message to KoinHolder.onMessageSentDefault and reports false, so sendMessageIfReady stops.
     * It returns true only when none are left.
     */
    public final boolean hasNoPendingAttachments(Message message) {
        message.invalidate();
        List<Attachment> readyAttachments = new ArrayList();
        for (Attachment attachment : message.getAttachments()) {
            if (attachment.getId() < 0 && !attachment.isPreview()) {
                Intrinsics.checkNotNullExpressionValue(attachment, "attachment");
                readyAttachments.add(attachment);
            }
        }
        if (!readyAttachments.isEmpty()) {
            KoinHolder.onMessageSentDefault(this, message,
                    false, 2, (Object)null);
            return false;
        }
        return true;
    }
    /**
     * Null URIs, any exception from FileStore, and sizes of zero or less all give false, so
     * unreadable files count as missing.
     */
    public final boolean isFileNonEmpty(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return false;
        }
        try {
            FileStore fs = (FileStore) getKoin().get(
                    Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            if (fs.getFileSize(uri) > 0) {result = true;}
        }catch (Exception e) {
        }
        return result;
    }
    /**
     * Runs on an EventBus background thread, so each map update below happens under the instance
     * lock. A ticket id of zero or less marks a draft upload. Any other value marks a message
     * upload.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onNewMessage(final FileUploadSuccessEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        boolean isTicketDraft = event.ticketId <= 0;
        if (isTicketDraft) {
            long ticketId = event.resultAttach.getTicketId();
            // For drafts, finalSessionId equals the uploading attachment's own positive id, which
            // saveDraft passed as executionId.
            long fileId = event.finalSessionId
                        ;
            synchronized (this) {
                Set<Long> tickets = uploadingByTicket.keySet();
                for (Long ticketKey : tickets) {
                    if (ticketKey == null || ticketKey != ticketId) {
                        continue;
                    }
                    Intrinsics.checkNotNullExpressionValue(ticketKey, "ticketId");

                    List<UploadingAttachment> attachments =
                            uploadingByTicket.get(
                                    ticketKey)
                            ;
                    if (attachments != null) {
                        int i = 0;
                        while (i < attachments.size()) {
                            UploadingAttachment preparedAttachment =
                                    attachments.get(i);
                            Long id = preparedAttachment.getId();
                            // Long is compared with long, so the boxed id is unboxed and compared
                            // by value. The same index step-back as in cancelDeadline keeps the
                            // next element from being skipped after a removal.
                            if (id == fileId) {
                                List<UploadingAttachment> attachmentsList =
                                            uploadingByTicket.get(
                                                    ticketKey)
                                        ;
                                if (attachmentsList != null) {
                                    attachmentsList.remove(
                                            preparedAttachment);
                                }
                                i--;
                            }
                            i++;
                        }
                    }
                    // A missing list is treated as empty here, so the draft is sent once its last
                    // matching file is removed.
                    List<UploadingAttachment> attachments2 = uploadingByTicket.get(ticketKey);
                    if (attachments2 == null) {
                        attachments2 = new ArrayList();
                    }
                    if (attachments2.isEmpty()) {
                        sendTicketDraft(ticketKey);
                    }
                }
            }
        } else {
            // The message id comes from the upload result, not from the event's ticket id.
            long messageId = event.resultAttach.getMessageId();
            long fileId = event.finalSessionId
                    ;
            synchronized (this) {
                Set messages = attachmentsByMessage.keySet();
                for (Object messageKey2 : messages) {
                    Long messageKey = (Long)messageKey2;
                    if (messageKey == null || messageKey != messageId) {
                        continue;
                    }

                    Intrinsics.checkNotNullExpressionValue(messageKey, "messageId");

                    List<Attachment> attachments2 =
                            attachmentsByMessage.get(
                                    messageKey);
                    if (attachments2 != null) {
                        int i = 0;
                        while (i < attachments2.size()) {
                            Attachment preparedAttachment =
                                    attachments2.get(i);
                            long id = preparedAttachment.getId();
                            // Message attachments are stored with negated ids
                            if (id == -fileId) {
                                List<Attachment> attachmentsList =
                                        attachmentsByMessage.get(
                                                messageKey
                                        );
                                if (attachmentsList != null) {
                                    attachmentsList.remove(preparedAttachment);
                                }
                                i--;
                            }
                            i++;
                        }
                    }
                    // Once the message has no unfinished files, sendMessageIfReady still checks
                    // ordering and pending tasks before sending.
                    List<Attachment> attachments3 = attachmentsByMessage.get(messageKey);
                    if (attachments3 == null) {
                        attachments3 = new ArrayList();
                    }
                    if (attachments3.isEmpty()) {
                        sendMessageIfReady(messageKey);
                    }
                }
            }
            // Posted sticky only for message uploads, after the maps were updated, so late
            // subscribers still get the last file delivery.
            EventBus bus = EventBus.getDefault();
            OnBackgroundFileDelivered event2 = new OnBackgroundFileDelivered(
                    event.finalSessionId
                            ,
                    event.resultAttach, event.resolvedUri);
            bus.postSticky(event2);
        }
    }

    /**
     * Отправляет сообщение если все вложения готовы.
     *
     */
    public final void sendMessageIfReady(final long messageId) {
        Message message;
        // The message is reloaded from the repository under the instance lock. Nothing happens if
        // it is missing, still has pending files, or has an older message of its ticket in sending
        // state.
        synchronized (this) {
            MessageRepository repo = (MessageRepository)getKoin().get(
                    Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
            message = repo.getMessage(
                    messageId);
            if (message != null) {
                if (!hasNoPendingAttachments(message)
                        || isEarliestSending(message)) {
                    return;
                }
                long ticketId = message.getTicketId();
                String mesage = message.getMessage();
                List<Attachment> attachments = message.getAttachments();
                List<Long> ids = (List)new ArrayList();
                for (Attachment attachment : attachments) {
                    if (attachment.isPreview()) {
                        continue;
                    }
                    // Non-preview attachments whose id equals their own previewId are left out of
                    // the ids sent. All others are included by id.
                    if (attachment.getPreviewId() != null) {
                        long id =
                                attachment.getId();
                        long previewId = ((Number)attachment.getPreviewId()).longValue();
                        if (id == previewId) {
                            continue;
                        }
                    }
                    ids.add(attachment.getId());
                }
                long[] recipients =
                        IdParser.parseIds(
                                message.getMentions()
                        );
                TaskService taskService =
                    (TaskService) getKoin().get(
                            Reflection.getOrCreateKotlinClass(TaskService.class), null, null);
                // The task key is built from ticket, text, recipients, all attachments and the
                // sync string. If a matching task already exists, the message is left alone, which
                // prevents a second send of the same content.
                boolean hasPending =
                taskService.hasTask(
                        taskService.computeKey(ticketId, mesage, recipients,
                                attachments, message.getSyncString())
                );
                if (hasPending) {
                    return;
                }
                // The delivered flag is set and stored before createGroup is called, and the
                // tracking entry is then removed under the message's getMessageId value.
                message.setDelivered(1);
                repo =
                        (MessageRepository) getKoin().get(
                                Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                repo.insertMessages(message);
                TicketSyncOperations tsyncOps =
                        (TicketSyncOperations) getKoin().get(
                                Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null);
                tsyncOps.createGroup(ticketId, mesage,
                        CollectionsKt.toLongArray((Collection)ids), recipients);
                attachmentsByMessage.remove(
                        Long.valueOf(
                                message.getMessageId()));
                AppSettings settings =
                        (AppSettings) getKoin().get(
                                Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
                // The log records the id, the description and only the hash code of the text, not
                // the text itself.
                settings.appendLog(
                        "SENDER:" + "sendIfCorrect: id=" + messageId +
                                " sync=" + message.getDescription() +
                                "  textHash=" + mesage.hashCode() + ';');
                return;
            }
        }
    }
    /**
     * Every message of the ticket still in sending state gets delivered status 2. Its tracking
     * entry is removed by getMessageId, and all are saved in one batch update.
     */
    public final void markSendingFailed(long ticketId) {
        org.koin.core.scope.Scope repo =
                getKoin().get_scopeRegistry().getRootScope();
        KClass messageRepositoryClass =
                Reflection.getOrCreateKotlinClass(MessageRepository.class);
        kotlin.jvm.functions.Function0 param3 = null;
        Object messageRepository =
                repo.get(messageRepositoryClass, null,
                        param3);
        List<Message> sentMessages =
                ((MessageRepository)messageRepository).findMessagesSendingByTicketId(ticketId);
        Iterator<Message> iterator = sentMessages.iterator();
        while (iterator.hasNext())
        {
            Message failedMsg = iterator.next();
            failedMsg.setDelivered(2);
            attachmentsByMessage.remove(
                    Long.valueOf(failedMsg.getMessageId()))
                    ;
        }
        messageRepository = getKoin().get(
                Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        ((MessageRepository)messageRepository).updateMessages(sentMessages);
    }
    /**
     * Forgets a draft ticket's tracking entry. The uploading records in storage are untouched.
     */
    public final void dropUploadingTicket(long ticketId) {

        uploadingByTicket.remove(
                Long.valueOf(ticketId));
    }
    /**
     * Forgets the message's pending-attachment entry only. The stored message is not changed.
     */
    @Override
    public void removeMessage(long messageId) {
        attachmentsByMessage.remove(Long.valueOf(messageId));
    }
    @Subscribe
    public final void onNewMessage(OnBackgroundTicketSent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A null ticket in the event clears both the tracking entry and the stored data for that
        // ticket id.
        if (event.ticket == null) {
            uploadingByTicket.remove(Long.valueOf(event.ticketId));
            DatabaseService db = (DatabaseService) KoinJavaComponent.getKoin().get(
                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            db.removeForTicket(event.ticketId);
        }
    }
    @Subscribe
    public final void onNewMessage(OnBackgroundTicketDelivered event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // With no meta, the draft keyed by the negated group id is dropped. For example, group 15
        // drops key -15.
        if (event.meta == null) {
            Long draftTicket = -1 * event.groupId;
            dropUploadingTicket(draftTicket);
        }
        // ConcurrentHashMap key iteration is weakly consistent, so sendTicketDraft removing keys
        // during the loop does not throw. Every ticket with a missing or empty list is retried.
        for (Long ticketO : uploadingByTicket.keySet()) {
            if ((uploadingByTicket.get(ticketO) != null && !uploadingByTicket.get(ticketO).isEmpty() ? 0 : 1) != 0) {
                Intrinsics.checkNotNullExpressionValue(ticketO, "ticketId");
                sendTicketDraft(ticketO);
            }
        }
    }
    @Subscribe
    public final void onNewMessage(OnBackgroundMessageDelivered event) {
        Intrinsics.checkNotNullParameter(event, "event");
        ((AppSettings)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).appendLog(Intrinsics.stringPlus("SENDER:onDelivered: ",event));
        Message message;
        // Without a resulting message, the stored fake message decides the outcome. A
        // non-duplicate marks the whole ticket's sending messages failed, while a duplicate only
        // drops its tracking entry. If the fake message is not found, nothing is changed here.
        if (event.message == null) {
            message = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(event.fakeMessageId);
            if (message != null) {
                if (!event.isDuplicate) {
                    markSendingFailed(message.getTicketId()) ;
                }
                else {
                    removeMessage(event.fakeMessageId);
                }
            }
        }
        else {
            removeMessage(event.fakeMessageId);
        }
        // After a delivery, every message whose list is empty is retried, because the delivered
        // one may have been the older message blocking them.
        synchronized (this) {
            Set<Long> messageKeys = attachmentsByMessage.keySet();
            for (Long messageKey : messageKeys) {
                List<Attachment> is = attachmentsByMessage.get(messageKey);
                if ((is != null && !is.isEmpty() ? 0 : 1) != 0) {
                    Intrinsics.checkNotNullExpressionValue(messageKey, "messageId");
                    sendMessageIfReady(messageKey);
                }
            }
        }
        // Queued deadlines are rechecked for the same reason, since their ticket may no longer
        // have older sending messages.
        processSendQueue();
    }
    @Subscribe
    public final void onNewMessage(FileUploadErrorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
        // Errors for sessions the ChainStore marks hidden are ignored entirely.
        if (chainStore.isHidden(event.finalSessionId)) return;

        // Draft uploads, with a ticket id of zero or less, drop the draft's tracking entry.
        // Message uploads mark every sending message of that ticket failed.
        if (event.ticketId <= 0) {
            dropUploadingTicket(event.ticketId);
        } else {
            markSendingFailed(event.ticketId);
        }
    }
    /**
     * A cancelled message only loses its tracking entry, and nothing else is retried.
     */
    @Subscribe
    public final void onNewMessage(OnBackgroundMessageCancelled event) {
        Intrinsics.checkNotNullParameter(event, "event");
        removeMessage(event.cancelledMessageId);
    }
    static {
        // The instance is created before the maps exist. It relies on the implicit constructor not
        // touching them.
        MessageSender messageSender =
                new MessageSender();
        instance = messageSender;
        attachmentsByMessage =
                (ConcurrentMap)new ConcurrentHashMap();
        uploadingByTicket =
                (ConcurrentMap)new ConcurrentHashMap();
        pendingSends = (List)new ArrayList();
        // Registration is guarded so that the instance is registered with the default bus only
        // once.
        if (!EventBus.getDefault().isRegistered(messageSender)) {
            EventBus eventBus =
                    EventBus.getDefault();
            eventBus.register(messageSender);
        }
        System.out.println((Object)"MESSAGE_SENDER INIT");
    }
}
