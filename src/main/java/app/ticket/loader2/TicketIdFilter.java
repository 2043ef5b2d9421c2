/*
 * Predicate that is true when a TicketRecord's ticketId equals the expected id; when the expected
 * id is null, it matches no record.
 */
package app.ticket.loader2;

import app.ticket.TicketRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TicketIdFilter extends Lambda<Boolean> implements Function1<TicketRecord, Boolean> {

    public final Long ticketId;

    public TicketIdFilter(Long ticketId) {
        super(1);
        this.ticketId = ticketId;
    }

    @Override
    public Boolean invoke(TicketRecord record) {
        long recordTicketId = record.ticketId;
        Long expected = this.ticketId;
        return Boolean.valueOf(expected != null && recordTicketId == expected.longValue());
    }
}
