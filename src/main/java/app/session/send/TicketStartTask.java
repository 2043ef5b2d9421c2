/*
 * Wraps a closeTicket request on ChainApi as a Kotlin zero-argument function. When invoked, it
 * builds a success callback and an error callback for the ticket, records 1 for the id in
 * RequestStates.states, and hands both callbacks to closeTicket.
 */
package app.session.send;


import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainApi;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Starts closeTicket for the ticket. Its success and error callbacks each set the final
 * RequestStates entry for this id.
 */
public final class TicketStartTask extends Lambda implements Function0 {
    public final long ticketId;

    public final Function0<Unit> onComplete;

    public final Function1<Integer, Unit> onError;

    public TicketStartTask(long ticketId, Function0<Unit> onComplete, Function1<? super Integer, Unit> onError) {
        super(0);
        this.ticketId = ticketId;
        this.onComplete = onComplete;
        this.onError = (Function1<Integer, Unit>) onError;
    }

    @Override
    public Object invoke() {
        TicketSuccessCallback ticketSuccessCallback = new TicketSuccessCallback(this.ticketId, this.onComplete);

        long id = this.ticketId;

        Function1<Integer, Unit> errorHandler = this.onError;

        TicketErrorCallback ticketErrorCallback = new TicketErrorCallback(id, errorHandler);

        // This entry is written before the request is issued, so any callback that runs, even a
        // synchronous one, overwrites it rather than being overwritten by it.
        RequestStates.states.put(id, 1);

        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).closeTicket(this.ticketId, ticketSuccessCallback, ticketErrorCallback);

        return Unit.INSTANCE;
    }
}
