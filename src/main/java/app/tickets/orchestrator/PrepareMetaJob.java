/*
 * Coroutine body that computes the prepared state of one meta and writes it into a fixed slot of a
 * shared holder list. PrepareMetasJob launches one job per meta with that meta's index. Each job
 * calls resolveHolder with an IsNearSelected predicate, so metas near the current tab's stored
 * position are refreshed from MetaCache while others keep their cached or placeholder state. Each
 * job writes only its own index, so concurrent jobs never overwrite one another's result.
 */
package app.tickets.orchestrator;

import java.util.List;
import kotlin.ResultKt;

import app.chat.model.PreparedMeta;

import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "org.talnefen.messenger.fragment.tickets.controller.orchestrator.TicketsOrchestrator$prepareMetasAsync$1$1$1", f = "TicketsOrchestrator.kt", l = {}, m = "invokeSuspend")
public final class PrepareMetaJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<PreparedMeta> holders;
    public final int index;
    public final TicketsOrchestrator orchestrator;
    public final Meta meta;

    public PrepareMetaJob(List<PreparedMeta> list, int i, TicketsOrchestrator orchestrator, Meta meta, Continuation<? super PrepareMetaJob> dVar) {
        super(2, (Continuation) dVar);
        this.holders = list;
        this.index = i;
        this.orchestrator = orchestrator;
        this.meta = meta;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> dVar) {
        // Builds a fresh job over the same list, index, orchestrator and meta, so the captured
        // values are reused for every start.
        return (Continuation<Unit>) (Continuation) new PrepareMetaJob(holders, index, orchestrator, meta, (Continuation) dVar);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        PrepareMetaJob job = new PrepareMetaJob(holders, index, orchestrator, meta, (Continuation) arg2);
        Unit unit = Unit.INSTANCE;
        // Runs the body at once on the new job and returns Unit.
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failed Result; the body has no suspension point after
        // this.
        ResultKt.throwOnFailure(obj);
        List<PreparedMeta> listOfHolders = this.holders;
        int n = this.index;
        TicketsOrchestrator orchestrator = this.orchestrator;
        PreparedMeta preparedMeta = orchestrator.resolveHolder(this.meta, n, new IsNearSelected(orchestrator));
        // set needs slot n to exist already. prepareMetas sizes the list to the meta list, so this
        // replaces the placeholder at n and never grows the list.
        listOfHolders.set(n, preparedMeta);
        return Unit.INSTANCE;
    }
}
