/*
 * Turns a JSON array of server messages into chat items grouped by ticket, storing attachments and
 * messages along the way, and starts message fetches through ChainApi. groupMessagesByTicket
 * parses each message with the shared JSON parser using its ticket's secret flag, saves its
 * attachments to the database, and then hands every parsed message to MessageRepository in one
 * batch. updateMessagesStatus announces a refresh on EventBus and then picks one of three fetch
 * calls.
 */
package app.ticket.loader2;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.data.repository.MessageRepository;
import app.attachment.task.meta.RestoreAttachmentMeta;
import app.chat.model2.ChatItem;
import app.events.refresh.OnRefreshLoadingStarted;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class MessageLoader implements KoinComponent {
    /**
     * The result keeps tickets in order of first appearance, and each list holds a message
     * followed by its attachments. Tickets absent from isTicketSecret still get an empty list; for
     * example, entries with ticket_id 5, 7, 5 and secrets {5=false} give {5=[m0, m2], 7=[]}.
     */
    public final Map<Long, List<ChatItem>> groupMessagesByTicket(JSONArray jMessagesArr, Map<Long, Boolean> isTicketSecret) {
        Intrinsics.checkNotNullParameter(jMessagesArr, "jMessagesArr");
        Intrinsics.checkNotNullParameter(isTicketSecret, "isTicketSecret");
        Map<Long, List<ChatItem>> map = new LinkedHashMap<>();
        ArrayList allMessages = new ArrayList();
        int length = jMessagesArr.length();
        // The loop visits indices 0 to length-1 once each; an empty array goes straight to the
        // batch update with an empty list.
        if (length > 0) {
            int i = 0;
            while (true) {
                int itemIndex = i + 1;
                JSONObject jMessage = jMessagesArr.optJSONObject(i);
                // Non-object entries are skipped, and a missing ticket_id is read as 0.
                if (jMessage != null) {
                    long ticketId = jMessage.optLong("ticket_id");
                    if (!map.containsKey(ticketId)) {
                        map.put(ticketId, new ArrayList());
                    }
                    Boolean bool = isTicketSecret.get(ticketId);
                    if (bool != null) {
                        boolean isSecret = bool.booleanValue();
                        Message message = KoinHolder.getJsonParser(this).parseMessage(jMessage, isSecret);
                        List list = map.get(ticketId);
                        if (list != null) {
                            list.add(message);
                        }
                        allMessages.add(message);
                        JSONArray jsonAttachments = jMessage.optJSONArray("attachments");
                        if (jsonAttachments != null && jsonAttachments.length() > 0) {
                            // Attachments are built from the parsed message's ticket, id, user and
                            // timestamp, and each has its metadata restored before the batch
                            // insert.
                            List<Attachment> attachments = KoinHolder.getJsonParser(this).parseAttachmentsInRange(jsonAttachments, message.getTicketId(), message.getId(), message.getUserId(), message.getTimestamp());
                            Iterator<Attachment> it = attachments.iterator();
                            while (it.hasNext()) {
                                Attachment attachment = it.next();
                                new RestoreAttachmentMeta(attachment, false).invoke();
                            }
                            DatabaseService databaseService = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                            databaseService.insertOrReplaceAttachments(attachments);
                            List list2 = map.get(ticketId);
                            if (list2 != null) {
                                list2.addAll(attachments);
                            }
                        }
                    }
                }
                if (itemIndex >= length) {
                    break;
                }
                i = itemIndex;
            }
        }
        MessageRepository messageRepository = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        // One repository update covers every parsed message from all tickets.
        messageRepository.updateMessages(allMessages);
        return map;
    }

    /**
     * ticketId is used only for the sticky OnRefreshLoadingStarted event posted before the
     * request; responses go to the given handlers.
     */
    public final void updateMessagesStatus(long ticketId, long userId, boolean isChain, boolean isSubmit, long[] messagesIds, JsonFunction onSuccess, JsonCallback onError) {
        Intrinsics.checkNotNullParameter(messagesIds, "messagesIds");
        EventBus.getDefault().postSticky(new OnRefreshLoadingStarted(ticketId, 3));
        // isChain with isSubmit uses fetchMessagesTop, isChain alone uses fetchMessages, and
        // otherwise fetchMessagesBackground is used; all three pass 0 as the third argument.
        if (isChain) {
            if (isSubmit) {
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMessagesTop(userId, messagesIds, 0L, onSuccess, onError);
            } else {
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMessages(userId, messagesIds, 0L, onSuccess, onError);
            }
        } else {
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMessagesBackground(userId, messagesIds, 0L, onSuccess, onError);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
