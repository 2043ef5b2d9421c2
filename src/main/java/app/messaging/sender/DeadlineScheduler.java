package app.messaging.sender;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;

import w.i;
import w.p.b.l;
import w.p.b.p;

public interface DeadlineScheduler {
    void cancelAlarm(long ticketId);

    void cancelDeadline(long ticketId);

    void clearAll();

    boolean hasPending();

    boolean isScheduled(long ticketId);

    void onMessageSent(Message message, boolean success);

    void removeMessage(long ticketId);

    void rescheduleAll();

    void resetTicket(long ticketId);

    void saveDraft(MessageDraft messageDraft, boolean forceSend);

    /**
     * onSuccess receives the delivered message and its alarm timestamp. onError receives a count
     * parsed from the error response.
     */
    void schedule(long ticketId, long sendTimestamp, p<? super Message, ? super Long, i> onSuccess, l<? super Integer, i> onError);
}
