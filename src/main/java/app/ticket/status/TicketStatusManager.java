/*
 * Recomputes a ticket's status and last message after a send-related event, then stores them.
 * getTicketStatus prefers a status held in MessageStore, removing it once read, and otherwise
 * falls back to the stored meta. applyOperation picks the last message, decides the new status for
 * the given OperationType, and passes both to saveTicketState. That method writes them into the
 * meta, ticket and ticket map. All services are resolved from Koin on every use.
 */
package app.ticket.status;

import app.analytics.Tracker;
import kotlin.comparisons.ComparisonsKt;
import org.koin.java.KoinJavaComponent;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.delivery.MessageStore;
import app.settings2.AppSettings;



import java.util.Comparator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketStatusManager implements org.koin.core.KoinComponent {
    public static final TicketStatusManager INSTANCE = new TicketStatusManager();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * A status found in MessageStore is returned only once, because the ticket is removed right
     * after it is read. If MessageStore has none, the meta's statusId is used, or 0 when there is
     * no meta.
     */
    public final int getTicketStatus(long ticketId) {
        Integer status = ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getStatus(ticketId);
        if (status == null) {
            Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
            return meta == null ? 0 : meta.getStatusId();
        } else {
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).removeTicket(ticketId);
            return status.intValue();
        }
    }

    public final Pair<Meta, Message> applyOperation(long ticketId, OperationType operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        List<Message> undeliveredMessages = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesUndeliveredByTicketId(ticketId);
        List<Message> deliveredMessages = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesByTicketId(ticketId);
        // Sorting by timestamp in ascending order puts the newest message last.
        List<Message> allMessages = CollectionsKt.sortedWith(deliveredMessages, new TimestampComparator<>());

        // When undelivered messages exist, the last one in repository order is taken as the last
        // message. Kotlin's last throws if the chosen list is empty, so the ticket must have at
        // least one message.
        Message lastMessage = undeliveredMessages.isEmpty() ? CollectionsKt.last(allMessages) : CollectionsKt.last(undeliveredMessages);
        // ADD_MESSAGE and SERVER_SUCCESS keep this 0. Only failure and some cancellations restore
        // a status.
        int newStatus = 0;

        // The cases are matched by ordinal, so reordering the OperationType constants would change
        // which branch runs.
        switch (operation.ordinal()) {
            case 0: // ADD_MESSAGE
                // loadStatus runs only when exactly one undelivered message exists, that is, for
                // the first pending message, and not for later ones.
                if (undeliveredMessages.size() == 1) {
                    ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).loadStatus(ticketId);
                }
                break;
            case 1: // SERVER_SUCCESS
                ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).removeTicket(ticketId);
                break;
            case 2: // SERVER_FAILURE
                // Reading the status also removes it from MessageStore. A stored 3, for example,
                // is returned once, and later reads fall back to the meta.
                newStatus = getTicketStatus(ticketId);
                break;
            case 3: // CANCELLATION
                // The status is restored when nothing is left undelivered, or when no undelivered
                // message is still in the sending state. Otherwise it stays 0.
                if (undeliveredMessages.isEmpty()) {
                    newStatus = getTicketStatus(ticketId);
                } else if (((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesSendingByTicketId(ticketId).isEmpty()) {
                    newStatus = getTicketStatus(ticketId);
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Meta meta = saveTicketState(ticketId, lastMessage, newStatus);
        return new Pair<>(meta, lastMessage);
    }

    public final Meta saveTicketState(long ticketId, Message lastMessage, int status) {
        Intrinsics.checkNotNullParameter(lastMessage, "lastMessage");
        // Compares the message's user id with the current user from AppSettings. The tab is 0 when
        // another user sent the last message and 1 when the current user did.
        boolean fromOtherUser = lastMessage.getUserId() != ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        int tab = fromOtherUser ? 0 : 1;

        Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
        // Any exception in the three writes is recorded under "entities" and not rethrown. Writes
        // that finished before the failure stay in place.
        try {
            if (meta != null) {
                meta.updateLastMessage(lastMessage);
                meta.setStatusId(status);
                meta.setTab(tab);
                meta.setExtractTab(tab);
                ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(meta);
            }

            Ticket ticket = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(ticketId);
            if (ticket != null) {
                ticket.setStatus(status);
                ticket.setTab(fromOtherUser ? 0 : 1);
                ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(ticket);
            }

            TicketMap ticketMap = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketMapById(ticketId);
            if (ticketMap != null) {
                ticketMap.setTab(tab);
                ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTicketMaps(ticketMap);
            }
        } catch (Exception e) {
            ((Tracker) getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("entities", e);
        }

        // Returns the meta even if a later write failed, or null if the ticket has no meta.
        return meta;
    }

    /**
     * Casts each element to Message, so it can only sort messages; compareValues orders by
     * timestamp ascending.
     */
    public static final class TimestampComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T a, T b) {
            return ComparisonsKt.compareValues(((Message) a).getTimestamp(), ((Message) b).getTimestamp());
        }
    }
}
