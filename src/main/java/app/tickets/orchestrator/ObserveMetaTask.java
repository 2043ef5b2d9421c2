/*
 * Starts watching one meta for the orchestrator. It registers a MetaObserver on the repository's
 * LiveData for that id, tied to the orchestrator's lifecycle owner, and subscribes a
 * SendDraftLambda to draft changes for the same id. Both results go into the orchestrator's maps
 * keyed by meta id, which ReleaseObservers and the TicketTimestamp handler later read. The
 * containsKey checks make a repeated run for the same id skip whichever part is already present.
 */
package app.tickets.orchestrator;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;

import java.util.Map;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ObserveMetaTask implements Runnable {
    public final TicketsOrchestrator orchestrator;
    public final long metaId;

    public ObserveMetaTask(TicketsOrchestrator orchestrator, long metaId) {
        this.orchestrator = orchestrator;
        this.metaId = metaId;
    }

    @Override
    public final void run() {
        TicketsOrchestrator orchestrator = this.orchestrator;
        long metaId = this.metaId;
        Intrinsics.checkNotNullParameter(orchestrator, "this$0");
        Map<Long, Observer<Meta>> map = orchestrator.metaObservers;
        if (!map.containsKey(metaId)) {
            Map<Long, Observer<Meta>> map2 = orchestrator.metaObservers;
            Long key = Long.valueOf(metaId);
            LiveData<Meta> liveData = ((MetaRepository) orchestrator.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getLiveMeta(metaId);
            LifecycleOwner lifecycleOwner = orchestrator.lifecycleOwner;
            MetaObserver<Meta> metaObserver = new MetaObserver<>(orchestrator, metaId);
            // Observing with the lifecycle owner binds the observer to that owner's lifecycle. The
            // map entry keeps it findable by id for later release.
            liveData.observe(lifecycleOwner, metaObserver);
            map2.put(key, metaObserver);
        }
        // Checked apart from the observer, so an id that already has an observer but no draft
        // subscription still gets one.
        if (!orchestrator.preparedHolders.containsKey(metaId)) {
            orchestrator.preparedHolders.put(
                Long.valueOf(metaId),
                ((DraftRepository) orchestrator.getKoin().get(
                    Reflection.getOrCreateKotlinClass(DraftRepository.class),
                    null, null
                )).subscribe(
                    metaId,
                    new SendDraftLambda(orchestrator, metaId)
                )
            );
        }
    }
}
