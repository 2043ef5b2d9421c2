/*
 * Handles a successful batch reply from markMessagesRead. Each object under "messages" is parsed
 * using the ticket's secrecy flag, and its attachments are stored. The parsed messages are written
 * to the repository and all items are shown. The fetched ids then leave pendingIds, the poll is
 * cancelled, refreshTask is posted, and markMessagesRead requests the next batch. This repeats
 * until pendingIds is empty.
 */
package app.chat;

import android.os.Handler;
import org.koin.java.KoinJavaComponent;

import app.core.model.JsonFunction;
import app.data.repository.MessageRepository;
import app.json.mapping.JsonParser;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MessagesLoadedCallback implements JsonFunction {
    public final ChatInteractor owner;

    public MessagesLoadedCallback(ChatInteractor owner) {
        this.owner = owner;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // With no view, nothing is stored and no further batch is requested, so the scheduled poll
        // remains.
        if (this.owner.view == null) {
            return;
        }
        JSONArray jSONArray = data.optJSONArray("messages");
        // A reply without a "messages" array also ends the chain here.
        if (jSONArray == null) {
            return;
        }
        ArrayList messages = new ArrayList();
        List updateMessages = new ArrayList();
        List ids = new ArrayList();
        int i = 0;
        int i2 = jSONArray.length();
        if (i2 > 0) {
            do {
                int i3 = i;
                i++;
                JSONObject optJSONObject = jSONArray.optJSONObject(i3);
                // Entries that are not objects are skipped and their ids stay pending.
                if (optJSONObject != null) {
                    JsonParser jsonParser = KoinHolder.getJsonParser(this.owner);
                    Meta meta = this.owner.meta;
                    // Throws if the interactor's meta is still null.
                    Intrinsics.checkNotNull(meta);
                    Message message = jsonParser.parseMessage(optJSONObject, meta.getIsSecret());
                    updateMessages.add(message);
                    // The displayed list holds each message followed by its attachments, while
                    // updateMessages holds only the messages.
                    messages.add(message);
                    JSONArray optJSONArray = optJSONObject.optJSONArray("attachments");
                    if (optJSONArray != null) {
                        JsonParser jsonParser2 = KoinHolder.getJsonParser(this.owner);
                        JSONArray attachments = optJSONArray;
                        // The ticket id is what is passed as the group id for the attachments.
                        long groupId = this.owner.ticketId;
                        long messageId = message.getId();
                        long userId = message.getUserId();
                        long timestamp = message.getTimestamp();
                        List<Attachment> fileAttachment = jsonParser2.parseAttachmentsInRange(attachments, groupId, messageId, userId, timestamp);
                        DatabaseService database = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                        database.insertOrReplaceAttachments(fileAttachment);
                        messages.addAll(fileAttachment);
                    }
                    ids.add(Long.valueOf(message.getId()));
                }
            } while (i < i2);
        }
        MessageRepository messagesDao = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        messagesDao.updateMessages(updateMessages);
        this.owner.view.onChatItemsLoaded(messages);
        // Locks the same list object as the interactor's readers, so markMessagesRead never sees a
        // half-removed state.
        synchronized (this.owner.pendingIds) {
            this.owner.pendingIds.removeAll(ids);
        }
        Handler handler1 = this.owner.handler;
        // Skipped after detach, which sets the handler to null.
        if (handler1 != null) {
            this.owner.cancelPoll();
            Runnable runnable = this.owner.refreshTask;
            if (runnable != null) {
                handler1.post(runnable);
            }
        }
        // Requests the next batch, or shows loading when nothing is left.
        this.owner.markMessagesRead();
    }
}
