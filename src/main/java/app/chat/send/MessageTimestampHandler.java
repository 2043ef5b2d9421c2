/*
 * Two-argument callback that ignores the message it receives. It posts an
 * OnBackgroundDeadlineDelivered event on the default EventBus, pairing the ticket id fixed at
 * construction with the timestamp argument.
 */
package app.chat.send;

import org.talnefen.messenger.database.database.Message;

import app.events.background.OnBackgroundDeadlineDelivered;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class MessageTimestampHandler extends Lambda
implements Function2 {
    public final long $ticketId;

    @Override
    public Object invoke(Object messageValue, Object timeValue) {
        Message message = (Message)messageValue;
        // Accepts any Number and reads it as a long.
        long timestamp = ((Number)timeValue).longValue();
        EventBus.getDefault().post(new OnBackgroundDeadlineDelivered(this.$ticketId, timestamp));
        return Unit.INSTANCE;
    }

    public MessageTimestampHandler(long ticketId) {
        super(2);
        this.$ticketId = ticketId;
    }
}
