/*
 * Builds the Meta summary for a ticket from its Ticket record and a batch of synced messages. A
 * stored Meta is reused if there is one; otherwise a new one is made from the ticket fields. The
 * first-message id and timestamp are kept from the stored Meta or found from the repository and
 * the batch. The last message is chosen from the stored value and the batch. It is then replaced
 * when the ticket is archived and that message is undelivered.
 */
package app.ticket.loader2;

import app.announcement.AnnouncementAlarmMessage;
import org.koin.java.KoinJavaComponent;
import app.announcement.AnnouncementMessage;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.event.model.OnTicketArchived;



import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONObject;

public final class TicketMetaBuilder implements org.koin.core.KoinComponent {
    public static final TicketMetaBuilder instance = new TicketMetaBuilder();

    public final Meta buildMeta(Ticket ticket, List<? extends Message> list) {
        List messages = list;
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        Intrinsics.checkNotNullParameter(messages, "messages");
        // Sorting the caller's list in place puts the lowest id at index 0 and the highest at the
        // end, which the first and last picks below rely on.
        Collections.sort(messages, MessageIdComparator.instance);
        Meta oldMeta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
            .getMeta(ticket.getId());
        // A stored Meta is modified and returned as the same instance; either way, the setters at
        // the end overwrite its ticket-derived fields.
        Meta newMeta = oldMeta != null ? oldMeta :
            new Meta(ticket.getId(), ticket.getFakeId(), ticket.getGroupId(), ticket.getUpdateDate(),
                ticket.getStatus(), ticket.getDelay(), 0L, 0L, 0, false, ticket.isSecret(), ticket.getOwnerId(), 0L, 0L, 0L,
                ticket.getType(), ticket.getTab(), ticket.getAlarmDate());
        long firstMessageId;
        long firstMessageTimestamp;
        if (oldMeta == null) {
            Message repositoryFirst = ((MessageRepository) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findFirstMessageOfTicket(ticket.getId());
            Message listFirst = null;
            if (!messages.isEmpty()) {
                listFirst = (Message) messages.get(0);
            }
            // Takes whichever candidate has the smaller id, or the only one present: repository id
            // 5 and batch id 8 give 5, repository id 9 and batch id 8 give 8, and a missing
            // repository message gives the batch one.
            Message firstMessage = repositoryFirst != null &&
                listFirst != null && repositoryFirst.getId() < listFirst.getId()
                ? repositoryFirst : (repositoryFirst != null ? (listFirst == null ? repositoryFirst : listFirst) : listFirst);
            if (firstMessage == null) {
                // With no stored Meta and no message anywhere, no Meta can be built and null is
                // returned.
                return null;
            }
            firstMessageId = firstMessage.getId();
            firstMessageTimestamp = firstMessage.getTimestamp();
        } else {
            firstMessageId = oldMeta.getFirstMessageId();
            firstMessageTimestamp = oldMeta.getCreateTimestamp();
        }
        long firstId = firstMessageId;
        long firstTimestamp = firstMessageTimestamp;
        Message lastPreviousMessage = oldMeta != null ? oldMeta.getLastMessage() : null;

        Message lastMessage = lastPreviousMessage;
        if (!messages.isEmpty()) {
            Message lastSyncMessage = CollectionsKt.last(list);
            // A stored last message newer than the batch's last is kept, except in one case below,
            // so an out-of-date batch cannot move the last message backwards.
            if (lastPreviousMessage != null && lastPreviousMessage.getTimestamp() > lastSyncMessage.getTimestamp()) {
                boolean isAlarmStart = false;
                if (lastSyncMessage.isAnnouncement()) {
                    AnnouncementMessage announcement;
                    try {
                        announcement = AnnouncementMessage.parse(new JSONObject(lastSyncMessage.getMessage()));
                    } catch (Throwable ignored) {
                        announcement = null;
                    }
                    // The exception is a batch last message that is an alarmStart announcement
                    // whose id is exactly one above the stored last; e.g. stored id 40 at time
                    // 2000 and batch id 41 at time 1500 take 41. Announcement text that cannot be
                    // parsed counts as no match.
                    isAlarmStart = announcement != null && announcement instanceof AnnouncementAlarmMessage
                        && Intrinsics.areEqual(((AnnouncementAlarmMessage) announcement).action, "alarmStart")
                        && lastSyncMessage.getId() == lastPreviousMessage.getId() + 1L;
                }
                if (isAlarmStart) {
                    lastMessage = lastSyncMessage;
                }
            } else {
                lastMessage = lastSyncMessage;
            }
        }

        // When an archived ticket's last message is undelivered, the case is printed and posted as
        // OnTicketArchived. The last message is then replaced by the newest still-sending message
        // by timestamp, or by the last delivered one when none is sending.
        if (lastMessage != null && ticket.isArchived() && !lastMessage.isDelivered()) {
            String message = new StringBuilder("MESSAGE_CANCEL ticket archived : ").append(ticket.getId()).append(" -- ").append(lastMessage).toString();
            PrintStream out = System.out;
            out.println(message);
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketArchived(ticket.getId(), lastMessage.getId()));
            long ticketId = ticket.getId();
            List<Message> sendingByTicket = ((MessageRepository) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesSendingByTicketId(ticketId);
            lastMessage = sendingByTicket.isEmpty() ?
                ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                    .findLastDeliveredMessageOfTicket(ticketId) :
                (Collections.max(sendingByTicket, Comparator.comparingLong(Message::getTimestamp)));
        }

        long senderId = ticket.getSenderId();
        if (senderId == 0L) {
            // When the ticket has no sender, the last message's user id is used, or 0 when there
            // is no last message.
            senderId = lastMessage == null ? 0L : lastMessage.getUserId();
        }

        newMeta.setFirstMessageId(firstId);
        newMeta.setCreateTimestamp(firstTimestamp);
        newMeta.setSenderId(senderId);
        // A missing last message is stored as id 0.
        newMeta.setLastMessageId(lastMessage == null ? 0L : lastMessage.getId());
        newMeta.setTab(ticket.getTab());
        newMeta.setExtractTab(ticket.getTab());
        newMeta.setExtractPriority(0);
        newMeta.setLastUpdate(ticket.getUpdateDate());
        newMeta.setStatusId(ticket.getStatus());
        newMeta.setDelay(ticket.getDelay());
        newMeta.setAlarmDate(ticket.getAlarmDate());

        return newMeta;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
