package app.tickets.orchestrator;

import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Posted to the main handler when a TicketTimestamp event matches a stored draft subscription. It
 * unsubscribes only that subscription and leaves its preparedHolders entry in place.
 */
public final class DetachPreparedHolder implements Runnable {
    public final TicketsOrchestrator orchestrator;
    public final DraftChangeSubscription holder;

    public DetachPreparedHolder(TicketsOrchestrator orchestrator, DraftChangeSubscription holder) {
        this.orchestrator = orchestrator;
        this.holder = holder;
    }

    @Override
    public final void run() {
        TicketsOrchestrator orchestrator = this.orchestrator;
        final DraftChangeSubscription it = this.holder;
        Intrinsics.e(orchestrator, "this$0");
        Intrinsics.e(it, "$it");
        DraftRepository draftRepository = (DraftRepository) orchestrator.getKoin().b.b(Reflection.a(DraftRepository.class), null, null);
        draftRepository.unsubscribe(it);
    }
}
