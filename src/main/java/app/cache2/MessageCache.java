/*
 * Keeps one in-memory Message instance per id so that queries return the same objects, and pushes
 * changed messages to per-id LiveData on the main thread. Each find method queries the database
 * and passes the result through dedupeMessage or dedupeList, which swap in an already cached
 * instance or register the new one. insertMessages and updateMessages run each message through
 * updateMessage, which records it, clears its change flag and posts a MessageUpdateTask; the batch
 * is then written to the database. The two decryption-reset methods only call setters on cached
 * objects and make no database call.
 */
package app.cache2;

import android.os.Handler;
import org.koin.java.KoinJavaComponent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;



import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;

public final class MessageCache implements MessageRepository, KoinComponent {
    /**
     * Holds the LiveData notified by updateMessage; for a message with no entry here, the task is
     * still posted but sets nothing.
     */
    public final Map<Long, MutableLiveData<Message>> liveDataById = new LinkedHashMap();
    /**
     * Bound to the main looper because MutableLiveData.setValue must run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Identity map: once an id is here, dedupe calls return this instance instead of freshly
     * loaded copies. getMessage and updateMessage also fill it.
     */
    public final Map<Long, Message> messagesById = new LinkedHashMap();

    /**
     * Keeps the input order and length, replacing each message with the cached instance for its
     * id, or caching it if the id is new. For ids 1, 2, 1 with only 2 cached, it returns the new
     * 1, the cached 2, then that same first 1 again, because 1 was cached on first sight.
     */
    public final List<Message> dedupeList(List<? extends Message> list) {
        ArrayList<Message> arrayList = new ArrayList();
        for (Message message : list) {
            if (this.messagesById.containsKey(message.getId())) {
                Map<Long, Message> map = this.messagesById;
                Message message2 = map.get(message.getId());
                // Cannot be null, because containsKey was checked and only non-null messages are
                // ever put.
                Intrinsics.checkNotNull(message2);
                arrayList.add(message2);
            } else {
                this.messagesById.put(message.getId(), message);
                arrayList.add(message);
            }
        }
        return arrayList;
    }

    public final Message dedupeMessage(Message message) {
        // Null passes straight through without touching the cache.
        if (message == null) {
            return null;
        }
        if (this.messagesById.containsKey(message.getId())) {
            Message message2 = this.messagesById.get(message.getId());
            Intrinsics.checkNotNull(message2);
            message = message2;
        } else {
            this.messagesById.put(message.getId(), message);
        }
        return message;
    }

    /**
     * Publishes the message when it is new to the cache, is a different instance from the cached
     * one, or is the cached instance with pending changes; the same unchanged instance is skipped.
     * The change flag is cleared before posting, so a second call with the same instance does
     * nothing.
     */
    public final void updateMessage(Message message) {
        Message message2 = this.messagesById.get(message.getId());
        if (message2 == null || message2 != message || (message2 == message && message2.getHasChanges())) {
            message.markHasNoChanges();
            this.messagesById.put(message.getId(), message);
            // The LiveData is looked up now, not when the task later runs on the main thread.
            this.mainHandler.post(new MessageUpdateTask(this.liveDataById.get(message.getId()), message));
        }
    }

    @Override // app.data.repository.MessageRepository
    public void clear() {
        // Clears memory only. The LiveData holders are dropped too, so observers of the old
        // holders get no further updates from this cache.
        this.messagesById.clear();
        this.liveDataById.clear();
    }

    @Override // app.data.repository.MessageRepository
    public void deleteMessagesByTicketId(long ticketId) {
        // Keeps the messages in the cache and resets only their decryption flag, parsed mentions
        // and decryption status for the ticket.
        for (Message message : this.messagesById.values()) {
            if (message.getTicketId() == ticketId) {
                message.setIsDecrypted(false);
                message.setParsedMentions(null);
                message.setDecryptionMessageStatus(0);
            }
        }
    }

    @Override // app.data.repository.MessageRepository
    public void flushMessages() {
        for (Message message : this.messagesById.values()) {
            // Looks up the ticket's Meta for each cached message. Only messages of secret tickets
            // are reset, and a missing Meta leaves the message untouched.
            Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(message.getTicketId());
            if (meta != null && meta.getIsSecret()) {
                message.setIsDecrypted(false);
                message.setParsedMentions(null);
                message.setDecryptionMessageStatus(0);
            }
        }
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findFakeMessagesByTicketId(long ticketId) {
        return dedupeList(((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findFakeMessagesByTicketId(ticketId));
    }

    @Override // app.data.repository.MessageRepository
    public Message findFirstMessageOfTicket(long ticketId) {
        // dedupeMessage makes a repeated lookup return the same instance that the list finders
        // return.
        return dedupeMessage(((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findFirstMessageOfTicket(ticketId));
    }

    @Override // app.data.repository.MessageRepository
    public Message findLastDeliveredMessageOfTicket(long ticketId) {
        return dedupeMessage(((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findLastDeliveredMessageOfTicket(ticketId));
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findLoadedContentMessagesByTicketId(long ticketId) {
        List<Message> findLoadedContentMessagesByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findLoadedContentMessagesByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(findLoadedContentMessagesByTicketId, "get<DatabaseService>().findLoadedContentMessagesByTicketId(ticketId)");
        return dedupeList(findLoadedContentMessagesByTicketId);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesBySyncString(String syncString) {
        List<Message> findMessagesBySyncString = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesBySyncString(syncString);
        Intrinsics.checkNotNullExpressionValue(findMessagesBySyncString, "get<DatabaseService>().findMessagesBySyncString(syncString)");
        return dedupeList(findMessagesBySyncString);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesByTicketId(long ticketId) {
        List<Message> findMessagesByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(findMessagesByTicketId, "get<DatabaseService>().findMessagesByTicketId(ticketId)");
        return dedupeList(findMessagesByTicketId);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesFailedByTicketId(long ticketId) {
        List<Message> findMessagesFailedByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesFailedByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(findMessagesFailedByTicketId, "get<DatabaseService>().findMessagesFailedByTicketId(ticketId)");
        return dedupeList(findMessagesFailedByTicketId);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesSending() {
        List<Message> findMessagesSending = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesSending();
        Intrinsics.checkNotNullExpressionValue(findMessagesSending, "get<DatabaseService>().findMessagesSending()");
        return dedupeList(findMessagesSending);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesSendingByTicketId(long ticketId) {
        List<Message> findMessagesSendingByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesSendingByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(findMessagesSendingByTicketId, "get<DatabaseService>().findMessagesSendingByTicketId(ticketId)");
        return dedupeList(findMessagesSendingByTicketId);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesUndelivered() {
        List<Message> findMessagesUndelivered = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesUndelivered();
        Intrinsics.checkNotNullExpressionValue(findMessagesUndelivered, "get<DatabaseService>().findMessagesUndelivered()");
        return dedupeList(findMessagesUndelivered);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesUndeliveredByTicketId(long ticketId) {
        List<Message> findMessagesUndeliveredByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesUndeliveredByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(findMessagesUndeliveredByTicketId, "get<DatabaseService>().findMessagesUndeliveredByTicketId(ticketId)");
        return dedupeList(findMessagesUndeliveredByTicketId);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesWaitingForTicket(long ticketId) {
        List<Message> findMessagesWaitingForTicket = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesWaitingForTicket(ticketId);
        Intrinsics.checkNotNullExpressionValue(findMessagesWaitingForTicket, "get<DatabaseService>().findMessagesWaitingForTicket(ticketId)");
        return dedupeList(findMessagesWaitingForTicket);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesWithLocalMentions() {
        List<Message> findMessagesWithLocalMentions = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesWithLocalMentions();
        Intrinsics.checkNotNullExpressionValue(findMessagesWithLocalMentions, "get<DatabaseService>().findMessagesWithLocalMentions()");
        return dedupeList(findMessagesWithLocalMentions);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findReadyMessagesBySyncString(List<String> syncStrings) {
        Intrinsics.checkNotNullParameter(syncStrings, "syncStrings");
        // Uses the same container that getKoin() returns.
        List<Message> findReadyMessagesBySyncString = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findReadyMessagesBySyncString(syncStrings);
        Intrinsics.checkNotNullExpressionValue(findReadyMessagesBySyncString, "get<DatabaseService>().findReadyMessagesBySyncString(syncStrings)");
        return dedupeList(findReadyMessagesBySyncString);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.data.repository.MessageRepository
    public Message getMessage(long messageId) {
        // Memory first, then the database. A found message is cached but a miss is not, so each
        // miss queries the database again.
        Message message = this.messagesById.get(Long.valueOf(messageId));
        if (message == null) {
            message = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessageById(messageId);
            if (message != null) {
                this.messagesById.put(Long.valueOf(messageId), message);
            }
        }
        return message;
    }

    @Override // app.data.repository.MessageRepository
    public void insertMessages(Message... messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        for (Message message : messages) {
            // Memory and LiveData are updated first; the whole array is then written in one
            // database call.
            updateMessage(message);
        }
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMessages(Arrays.copyOf(messages, messages.length));
    }

    @Override // app.data.repository.MessageRepository
    public void removeMessage(long messageId) {
        // Drops the message from memory and the database, but its LiveData entry stays and
        // observers are not notified.
        this.messagesById.remove(Long.valueOf(messageId));
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeMessage(messageId);
    }

    @Override // app.data.repository.MessageRepository
    public void updateMessages(List<? extends Message> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        for (Message message : messages) {
            // Same order as insertMessages: memory and LiveData for each message, then one
            // database write for the list.
            updateMessage(message);
        }
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMessages((List) messages);
    }

    @Override // app.data.repository.MessageRepository
    public List<Message> findMessagesWaitingForTicket(long ticketId, long draftTimestamp) {
        // Overload that also passes draftTimestamp to the database query; results are deduplicated
        // like the others.
        List<Message> findMessagesWaitingForTicket = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesWaitingForTicket(ticketId, draftTimestamp);
        Intrinsics.checkNotNullExpressionValue(findMessagesWaitingForTicket, "get<DatabaseService>().findMessagesWaitingForTicket(ticketId, draftTimestamp)");
        return dedupeList(findMessagesWaitingForTicket);
    }
}
