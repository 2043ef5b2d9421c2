/*
 * Runnable the orchestrator posts to its main handler when a TicketTimestamp event names a meta
 * with a registered observer. It hands that observer, with the event's timestamp as the meta id,
 * to MetaRepository.observeMeta.
 */
package app.tickets.orchestrator;

import androidx.lifecycle.Observer;

import app.data.repository.MetaRepository;
import app.event.model.TicketTimestamp;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class NotifyMetaObserver implements Runnable {
    public final TicketsOrchestrator orchestrator;
    public final TicketTimestamp event;
    public final Observer observer;

    public NotifyMetaObserver(TicketsOrchestrator orchestrator, TicketTimestamp event, Observer observer) {
        this.orchestrator = orchestrator;
        this.event = event;
        this.observer = observer;
    }

    @Override
    public final void run() {
        TicketsOrchestrator orchestrator = this.orchestrator;
        TicketTimestamp event = this.event;
        Observer it = this.observer;
        Intrinsics.checkNotNullParameter(orchestrator, "this$0");
        Intrinsics.checkNotNullParameter(event, "$event");
        Intrinsics.checkNotNullParameter(it, "$it");
        // MetaRepository is fetched from Koin each time the task runs.
        MetaRepository metaRepository = (MetaRepository) orchestrator.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        // event.timestamp is the same key used to find this observer in metaObservers, so here it
        // acts as the meta id.
        metaRepository.observeMeta(event.timestamp, it);
    }
}
