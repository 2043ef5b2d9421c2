/*
 * Handles a successful server reply for a deadline. It records the returned last message in the
 * message map and checks whether that message is an alarm announcement. If it is, the alarm date
 * is written to the ticket and meta. It then clears the draft alarm, posts a background-delivery
 * event, and calls the deadline's success callback.
 */
package app.messaging.sender;

import app.announcement.AnnouncementAlarmMessage;
import app.announcement.AnnouncementMessage;
import app.core.model.JsonFunction;
import app.data.repository.MetaRepository;
import app.events.background.OnBackgroundMessageDelivered;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DeadlineSuccessHandler implements JsonFunction {
    public final Deadline deadline;

    public DeadlineSuccessHandler(Deadline deadline) {
        this.deadline = deadline;
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        Intrinsics.checkNotNullParameter(data, "data");
        long ticketId = this.deadline.ticketId;
        // A fresh DeadlineManager is created for each reply, so its lazy services are resolved
        // again from Koin.
        DeadlineManager dm = new DeadlineManager();
        Intrinsics.checkNotNullParameter(data, "response");
        Message lastMessage = KoinHolder.getJsonParser(dm).parseLastMessage(data);
        // The map entry keeps only the message's id, ticket id and timestamp.
        MessageMap messageMap = new MessageMap(lastMessage.getId(), lastMessage.getTicketId(), lastMessage.getTimestamp());
        dm.getDatabaseService().insertOrReplaceMessagesMap(CollectionsKt.listOf(messageMap));

        // The message body must itself be JSON; otherwise JSONException propagates to the caller,
        // as the method declares.
        JSONObject messageJson = new JSONObject(lastMessage.getMessage());
        AnnouncementMessage message = AnnouncementMessage.parse(messageJson);
        AnnouncementAlarmMessage alarmMessage = message instanceof AnnouncementAlarmMessage ? (AnnouncementAlarmMessage) message : null;
        
        Pair<Long, Message> result;
        // For a non-alarm message, the pair is (0, null), so the callback and the event receive a
        // null message and alarm timestamp 0. For an alarm message, they receive the message and
        // its alarmDate.
        if (alarmMessage == null) {
            result = new Pair<Long, Message>(0L, null);
        } else {
            long alarmDate = alarmMessage.alarmDate;
            // The alarm date goes to the ticket id carried by the message, while the draft and
            // meta lookups below use the deadline's ticketId.
            dm.setTicketAlarmDate(lastMessage.getTicketId(), alarmDate);
            result = new Pair<Long, Message>(alarmDate, lastMessage);
        }

        long alarmTimestamp = result.getFirst().longValue();
        Message finalMessage = result.getSecond();
        
        dm.setDraftAlarmDate(ticketId, 0L);
        
        Meta meta = ((MetaRepository) MessageSender.instance.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
        // The event carries the meta (which may be null), the message or null, an empty list, 0
        // and false.
        org.greenrobot.eventbus.EventBus.getDefault().post(new OnBackgroundMessageDelivered(meta, finalMessage, EmptyList.INSTANCE, 0L, false));
        
        Function2<Message, Long, Unit> callback = this.deadline.onSuccess;
        if (callback != null) {
            callback.invoke(finalMessage, alarmTimestamp);
        }
    }
}
