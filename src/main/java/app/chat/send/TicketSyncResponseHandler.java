/*
 * Applies a successful ticket-creation response. The server ticket is parsed, stored and pinned,
 * and the first message is built from message_id together with its attachments. Local data kept
 * under the negated group id is then moved to, or replaced by, the new ticket id. Group sends
 * re-key attachments and queued messages and may schedule a deadline, while one-to-one sends drop
 * the placeholder ticket and its files. The method then posts OnBackgroundTicketDelivered, stores
 * memberships from users_id, publishes meta with its messages, and finally swaps the placeholder
 * message for the delivered one.
 */
package app.chat.send;

import app.core.model.JsonFunction;
import kotlin.collections.ArraysKt;
import org.koin.java.KoinJavaComponent;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.events.background.OnBackgroundTicketDelivered;
import app.filecache.store.FileStore;
import loadingevents.OnMetaLoadingCompleted;
import app.message.data.MessageStore;
import app.messaging.sender.DeadlineScheduler;
import app.settings2.AppSettings;
import app.task.queue.TaskQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;

public final class TicketSyncResponseHandler implements JsonFunction {
    /**
     * Controller used for parsing, logging, attaching and recreating messages.
     */
    public final MessageSendController service;
    /**
     * Group id from the send; placeholder records live under -groupId.
     */
    public final long groupId;
    /**
     * Local ticket; only its sync string is carried over to the parsed server ticket.
     */
    public final Ticket ticket;
    /**
     * Recipient ids; null gives a null mention string and an empty id string.
     */
    public final long[] ids;
    public final String text;
    public final long[] attachmentIds;
    public final boolean isGroup;
    /**
     * Messages queued before the server ticket existed; each is recreated under the new ticket id.
     */
    public final List<Message> messages;
    /**
     * Deadline passed to DeadlineScheduler; one is scheduled only for a positive value on a group
     * send.
     */
    public final long retryDelay;

    public TicketSyncResponseHandler(MessageSendController messageSendController, long groupId, Ticket ticket, long[] ids, String text, long[] attachmentIds, boolean isGroup, List<? extends Message> messages, long retryDelay) {
        this.service = messageSendController;
        this.groupId = groupId;
        this.ticket = ticket;
        this.ids = ids;
        this.text = text;
        this.attachmentIds = attachmentIds;
        this.isGroup = isGroup;
        // Unchecked cast; the list itself is only read, though its elements get a new ticket id.
        this.messages = (List<Message>) messages;
        this.retryDelay = retryDelay;
    }

    @Override
    public void onSuccess(JSONObject jTicket) {
        Meta meta;
        Intrinsics.checkNotNullParameter(jTicket, "jTicket");
        ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).removeDraftTaskIds(this.groupId, 0L);
        Ticket ticket = KoinHolder.getJsonParser(this.service).parseTicket(jTicket);
        long ticketId = ticket.getId();
        // The server ticket is stored with tab 1 and the local sync string before it is pinned.
        ticket.setTab(1);
        ticket.setSyncString(this.ticket.getSyncString());
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(ticket);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).pinMessage(ticket.getId());
        long[] mentionIds = this.ids;
        // Example: ids {5, 7} give mentions "@_5 @_7" and joinedIds "5 7"; the -1 limit means no
        // truncation.
        String mentions = mentionIds == null ? null : ArraysKt.joinToString(mentionIds, " ", "", "", -1, "...", GroupIdFormatter.FORMAT_GROUP_KEY);
        long[] joinIds = this.ids;
        String joinedIds = joinIds == null ? "" : ArraysKt.joinToString(joinIds, " ", "", "", -1, "...", null);
        List messageList = null;
        // message_id is required here. If it is missing, getLong throws, the error is logged, and
        // meta and messageList stay null, which later skips the meta publish.
        try {
            long messageId = jTicket.getLong("message_id");
            String messageText = this.text;
            long userId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
            long lastUpdate = ticket.getLastUpdate();
            long sendTimestamp = ticket.getLastUpdate();
            // The boolean argument is true only for non-secret tickets; both timestamps come from
            // the ticket's last update.
            Message sentMessage = new Message(messageId, messageText, 0, lastUpdate, sendTimestamp, mentions, joinedIds, !ticket.isSecret(), ticket.getId(), userId, 0, ticket.getSyncString());
            ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).insertMessages(sentMessage);
            // attachToMessage returns messages for the attachments, which follow the text message
            // in the list later handed to OnMetaLoadingCompleted.
            List attachments = this.service.attachToMessage(this.attachmentIds, messageId, ticket.getId(), sentMessage.getTimestamp());
            ArrayList<Message> arrayList = new ArrayList<Message>();
            arrayList.add(sentMessage);
            arrayList.addAll(attachments);
            messageList = arrayList;
            meta = new Meta(ticket, messageId);
        }
        catch (JSONException jsonException) {
            this.service.logError(jsonException);
            meta = null;
        }
        // Group send: attachments and uploads filed under the placeholder -groupId are re-keyed to
        // the server ticket id, and the attachments are also restamped with the current time.
        if (this.isGroup) {
            List<Attachment> groupAttachments = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentsByTicketId(-this.groupId);
            Intrinsics.checkNotNullExpressionValue(groupAttachments, "get<DatabaseService>().findAttachmentsByTicketId(-groupId)");
            List<UploadingAttachment> uploadingAttachments = KoinHolder.getUploadingAttachmentRepository(this.service).findUploadingAttachmentsByTicketId(-this.groupId);
            long now = System.currentTimeMillis();
            Iterator iterator = groupAttachments.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = (Attachment)iterator.next();
                attachment.setTicketId(ticketId);
                attachment.setTimestamp(now);
            }
            iterator = uploadingAttachments.iterator();
            while (iterator.hasNext()) {
                UploadingAttachment uploadingAttachment = (UploadingAttachment)iterator.next();
                uploadingAttachment.setTicketId(ticketId);
            }
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicketWithAttachmentValidation(-this.groupId, AttachmentAcceptFilter.ACCEPT_ALL);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceAttachments(groupAttachments);
            KoinHolder.getUploadingAttachmentRepository(this.service).updateUploadingAttachments(uploadingAttachments);
        }
        // Queued messages are recreated in order under the new ticket. Timestamps are now plus the
        // index, so three messages get t, t+1 and t+2, and only the last passes isLast true; each
        // local original is then removed. An empty list skips the loop because lastIndex is -1.
        int lastIndex = this.messages.size() - 1;
        if (lastIndex >= 0) {
            int next = 0;
            do {
                int index = next++;
                Message queued = this.messages.get(index);
                queued.setTicketId(ticketId);
                this.service.createMessage(System.currentTimeMillis() + index, ticketId, queued.getMessage(), index == this.messages.size() - 1);
                ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).removeMessage(queued.getId());
            } while (next <= lastIndex);
        }
        // MessageTimestampHandler posts OnBackgroundDeadlineDelivered with this ticket id when it
        // is invoked.
        if (this.isGroup && this.retryDelay > 0L) {
            ((DeadlineScheduler) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).schedule(ticketId, this.retryDelay, new MessageTimestampHandler(ticketId), null);
        }
        // One-to-one send: file-rotate settings for the sent uploads are cleared, then the
        // placeholder ticket rows and files under -groupId are deleted.
        if (!this.isGroup) {
            long[] sentAttachmentIds = this.attachmentIds;
            if (sentAttachmentIds != null) {
                List<UploadingAttachment> uploadingAttachments = KoinHolder.getUploadingAttachmentRepository(this.service).findUploadingAttachmentsByAttachmentIds(ArraysKt.asList(sentAttachmentIds));
                Iterator<UploadingAttachment> iterator = uploadingAttachments.iterator();
                while (iterator.hasNext()) {
                    UploadingAttachment uploadingAttachment = iterator.next();
                    ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).removeFileRotate(uploadingAttachment.getId());
                }
            }
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicket(-this.groupId);
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(-this.groupId);
        }
        // Meta is null here if message_id was missing; the false flag marks a delivery that was
        // not rejected.
        EventBus.getDefault().post(new OnBackgroundTicketDelivered(this.groupId, meta, false));
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setTicketForGroup(this.groupId, -1 * this.groupId, false);
        long memberTicketId = ticket.getId();
        // Each users_id entry becomes a Membership of the new ticket; optLong yields 0 for an
        // entry that is not a number.
        JSONArray userIds = jTicket.optJSONArray("users_id");
        if (userIds != null) {
            ArrayList<Membership> memberships = new ArrayList<>();
            int length = userIds.length();
            for (int position = 0; position < length; position++) {
                long userId = userIds.optLong(position);
                memberships.add(new Membership(userId, memberTicketId));
            }
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMemberships(memberships);
        }
        // Meta is stored and announced only when the try block built both the meta and the message
        // list.
        if (meta != null && messageList != null) {
            ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(meta);
            EventBus.getDefault().post(new OnMetaLoadingCompleted(meta, messageList));
        }
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setTicketForGroup(this.groupId, 0L, false);
        // A result of -1 means message_id was absent, and then the placeholder message under
        // -groupId is left in place.
        long deliveredId = jTicket.optLong("message_id", -1L);
        if (deliveredId != -1L) {
            // If the placeholder message exists, it is reused: it gets the server id and ticket
            // and the ticket's update date. Otherwise a new message is built with the boolean
            // argument true.
            Message existing = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(-this.groupId);
            if (existing != null) {
                existing.setId(deliveredId);
                existing.setDelivered(0);
                existing.setTicketId(ticket.getId());
                existing.setTimestamp(ticket.getUpdateDate());
                existing.setSendTimestamp(ticket.getUpdateDate());
            }
            Message message = existing != null ? existing : new Message(deliveredId, this.text, 0, ticket.getUpdateDate(), ticket.getUpdateDate(), mentions, joinedIds, true, ticket.getId(), ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId(), 0, ticket.getSyncString());
            // The try block already inserted a message with this same id, so this insert runs only
            // if that lookup finds nothing.
            if (((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(deliveredId) == null) {
                ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).insertMessages(message);
            }
            // Uploads are cancelled, then the placeholder message and the store position and
            // offset under -groupId are cleared.
            MessageSendController.cancelAttachments(this.service, this.attachmentIds);
            ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).removeMessage(-this.groupId);
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setPosition(-this.groupId);
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setOffset(-this.groupId);
        }
    }
}
