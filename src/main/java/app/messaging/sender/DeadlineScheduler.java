/*
 * DeadlineScheduler is the contract for tracking per-ticket send deadlines and alarms: scheduling,
 * cancelling, querying, rescheduling, and reacting to sent messages and saved drafts.
 */
package app.messaging.sender;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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
     * The two callback types match Deadline's fields: onSuccess receives a message and an alarm
     * timestamp, and onError receives an error code.
     */
    void schedule(long ticketId, long sendTimestamp, Function2<? super Message, ? super Long, Unit> onSuccess, Function1<? super Integer, Unit> onError);
}
