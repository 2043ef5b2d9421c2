/*
 * Builds the log text for a ticket status change on demand: invoke() returns "event: statusChanged
 * " followed by the event's string form, computed only when it is called.
 */
package app.ticket.list;

import app.event.model.OnTicketStatusChanged;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StatusChangedLog extends Lambda<Object> implements Function0<Object> {
    public final OnTicketStatusChanged event;

    public StatusChangedLog(OnTicketStatusChanged changeEvent) {
        super(0);
        this.event = changeEvent;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("event: statusChanged ", event);
    }
}
