/*
 * Unsubscribes one draft-change subscription through the DraftRepository from the orchestrator's
 * Koin container. It is a Runnable so the orchestrator can post it to its main handler when a
 * TicketTimestamp event names a meta that has a subscription.
 */
package app.tickets.orchestrator;

import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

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
        Intrinsics.checkNotNullParameter(orchestrator, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        // The repository is looked up when the task runs, not when it is built.
        DraftRepository draftRepository = (DraftRepository) orchestrator.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        draftRepository.unsubscribe(it);
    }
}
