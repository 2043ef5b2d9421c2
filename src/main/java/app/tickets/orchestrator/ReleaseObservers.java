/*
 * Tears down the per-meta watching that ObserveMetaTask set up. For each stored meta observer it
 * calls MetaRepository.observeMeta with the id and observer, and for each draft subscription it
 * calls DraftRepository.unsubscribe. It empties both maps afterwards. The orchestrator posts it to
 * its main handler when a sync starts.
 */
package app.tickets.orchestrator;

import androidx.lifecycle.Observer;

import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;

import java.util.Map;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ReleaseObservers implements Runnable {
    public final TicketsOrchestrator orchestrator;

    public ReleaseObservers(TicketsOrchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    @Override
    public final void run() {
        TicketsOrchestrator orchestrator = this.orchestrator;
        Intrinsics.checkNotNullParameter(orchestrator, "this$0");
        for (Map.Entry<Long, Observer<Meta>> entry : orchestrator.metaObservers.entrySet()) {
            // The repository is looked up inside the loop, once per stored entry.
            MetaRepository metaRepository = (MetaRepository) orchestrator.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
            metaRepository.observeMeta(entry.getKey().longValue(), entry.getValue());
        }
        // Cleared only after the loop, since removing entries while iterating the LinkedHashMap's
        // entrySet would throw ConcurrentModificationException.
        orchestrator.metaObservers.clear();
        for (Map.Entry<Long, DraftChangeSubscription> entry2 : orchestrator.preparedHolders.entrySet()) {
            DraftRepository draftRepository = (DraftRepository) orchestrator.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
            draftRepository.unsubscribe(entry2.getValue());
        }
        // With both maps empty, the next ObserveMetaTask for any id finds no key and registers a
        // new observer and subscription.
        orchestrator.preparedHolders.clear();
    }
}
