/*
 * Runs after a message has been handed off for sending: it calls prepareGroup on a new
 * TicketMessageSync stamped with the current time, then passes the message and id to the optional
 * onSent callback. MessageSender.sendMessage invokes it directly with the ticket id.
 */
package app.session.send;

import app.ticket.loader2.TicketMessageSync;

import org.talnefen.messenger.database.database.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class MessageCallback extends Lambda implements Function2 {
    public final Function2<Message, Long, Unit> onSent;

    @Override
    public Object invoke(Object messageArg, Object idArg) {
        Message message = (Message) messageArg;
        long id = ((Number) idArg).longValue();
        new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
        Function2<Message, Long, Unit> onSent = this.onSent;
        if (onSent != null) {
            onSent.invoke(message, id);
        }
        return Unit.INSTANCE;
    }

    public MessageCallback(Function2<? super Message, ? super Long, Unit> onSent) {
        super(2);
        this.onSent = (Function2<Message, Long, Unit>) onSent;
    }
}
