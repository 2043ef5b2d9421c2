package app.messaging.sender;

import app.announcement.AnnouncementAlarmMessage;
import app.announcement.AnnouncementMessage;
import app.core.model.JsonFunction;
import app.data.repository.MetaRepository;
import app.events.background.OnBackgroundMessageDelivered;

import b.b.g.a.t.b.x1;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONException;
import org.json.JSONObject;

import s.j.a.c.c.n.f;

import w.d;
import w.i;
import w.k.k;
import w.p.b.p;
import w.p.c.j;
import w.p.c.w_2;

public final class DeadlineSuccessHandler implements JsonFunction {
    public final Deadline deadline;

    public DeadlineSuccessHandler(Deadline deadline) {
        this.deadline = deadline;
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        j.e(data, "data");
        long ticketId = this.deadline.ticketId;
        DeadlineManager dm = new DeadlineManager();
        j.e(data, "response");
        Message lastMessage = x1.U0(dm).parseLastMessage(data);
        MessageMap messageMap = new MessageMap(lastMessage.getId(), lastMessage.getTicketId(), lastMessage.getTimestamp());
        dm.getDatabaseService().insertOrReplaceMessagesMap(f.t1(messageMap));

        // Throws JSONException when the message body is not a JSON object.
        JSONObject messageJson = new JSONObject(lastMessage.getMessage());
        AnnouncementMessage message = AnnouncementMessage.parseJson(messageJson);
        // Only alarm announcements set the ticket alarm date. Any other type yields alarm 0 and a
        // null message for both the event and the callback.
        AnnouncementAlarmMessage alarmMessage = message instanceof AnnouncementAlarmMessage ? (AnnouncementAlarmMessage) message : null;
        
        d<Long, Message> result;
        if (alarmMessage == null) {
            result = new d<Long, Message>(0L, null);
        } else {
            long alarmDate = alarmMessage.alarmDate;
            dm.setTicketAlarmDate(lastMessage.getTicketId(), alarmDate);
            result = new d<Long, Message>(alarmDate, lastMessage);
        }

        long alarmTimestamp = result.d0.longValue();
        Message finalMessage = result.e0;
        
        dm.setDraftAlarmDate(ticketId, 0L);
        
        Meta meta = ((MetaRepository) MessageSender.instance.getKoin().b.b(w_2.a(MetaRepository.class), null, null)).getMeta(ticketId);
        // Posted even when finalMessage is null, and meta may also be null here.
        b.c.a.c_2.b().h(new OnBackgroundMessageDelivered(meta, finalMessage, k.d0, 0L, false));
        
        p<Message, Long, i> callback = this.deadline.onSuccess;
        // The callback is optional. The map, the alarm dates and the event above are saved or sent
        // whether or not it is set.
        if (callback != null) {
            callback.invoke(finalMessage, alarmTimestamp);
        }
    }
}
