/*
 * MessageLoaderView whose only working method, mapMessageIds, delegates to TicketMessageMapper to
 * map each ticket to its message ids. The display and error callbacks only null-check their
 * argument and otherwise do nothing.
 */
package app.contacts.sync;

import app.core.result.DtoError;
import app.ticket.loader2.MessageLoaderView;
import app.ticket.loader2.TicketMetaHolder;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class TicketCallbackAdapter implements MessageLoaderView {
    @Override
    public Map<Long, long[]> mapMessageIds(long[] tickets) {
        Intrinsics.checkNotNullParameter(tickets, "tickets");
        // Each ticket in the array gets an entry in the returned map, which is an empty array when
        // the ticket has no unloaded messages.
        return TicketMessageMapper.INSTANCE.loadMessageIdsByTicket(tickets);
    }
    @Override
    public void showGroupItems(List<TicketMetaHolder> readyMetas) {
        Intrinsics.checkNotNullParameter(readyMetas, "readyMetas");
    }
    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }
    @Override
    public void clearView() {
    }
}
