package app.tickets.orchestrator;

import androidx.lifecycle.Observer;

import app.data.repository.MetaRepository;
import app.event.model.TicketTimestamp;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Posted to the main handler when a TicketTimestamp event matches an entry in metaObservers. It
 * hands that observer to MetaRepository.observeMeta with the event timestamp as the id. The map
 * entry is kept.
 */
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
        Intrinsics.e(orchestrator, "this$0");
        Intrinsics.e(event, "$event");
        Intrinsics.e(it, "$it");
        MetaRepository metaRepository = (MetaRepository) orchestrator.getKoin().b.b(Reflection.a(MetaRepository.class), null, null);
        metaRepository.observeMeta(event.timestamp, it);
    }
}
