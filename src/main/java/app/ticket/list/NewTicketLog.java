/*
 * Builds the log text for a new-message event on demand: invoke() returns "event: newTicket "
 * followed by the event's string form, computed only when it is called.
 */
package app.ticket.list;

import app.event.model.MessageWithMeta;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NewTicketLog extends Lambda<Object> implements Function0<Object> {
    public final MessageWithMeta event;

     public NewTicketLog(MessageWithMeta msgEvent) {
    super(0);
        this.event = msgEvent;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("event: newTicket ", event);
    }

}
