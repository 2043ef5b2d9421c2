/*
 * Coroutine body that fans a meta list out into one PrepareMetaJob per element, each launched in
 * the scope this job runs in. prepareMetas runs it through KoinHolder.runBlocking and then hands
 * the same holder list to its callback. The scope field must be set by create or invoke before
 * invokeSuspend reads it; a job built only through the constructor has no scope.
 */
package app.tickets.orchestrator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import java.util.List;
import kotlin.ResultKt;

import app.chat.model.PreparedMeta;

import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "org.talnefen.messenger.fragment.tickets.controller.orchestrator.TicketsOrchestrator$prepareMetasAsync$1", f = "TicketsOrchestrator.kt", l = {}, m = "invokeSuspend")
public final class PrepareMetasJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // CoroutineScope that children are launched into; set by create and invoke, not by the
    // constructor.
    public Object scope;
    public final List<Meta> metas;
    public final List<PreparedMeta> holders;
    public final TicketsOrchestrator orchestrator;

    public PrepareMetasJob(List<? extends Meta> list, List<PreparedMeta> list1, TicketsOrchestrator orchestrator, Continuation<? super PrepareMetasJob> dVar) {
        super(2, (Continuation) dVar);
        this.metas = (List<Meta>) list;
        this.holders = list1;
        this.orchestrator = orchestrator;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> dVar) {
        PrepareMetasJob job = new PrepareMetasJob(metas, holders, orchestrator, (Continuation) dVar);
        job.scope = obj;
        return (Continuation<Unit>) (Continuation) job;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        PrepareMetasJob job = new PrepareMetasJob(metas, holders, orchestrator, (Continuation) arg2);
        job.scope = arg1;
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        List<Meta> listOfMetas = this.metas;
        List<PreparedMeta> listOfHolders = this.holders;
        TicketsOrchestrator orchestrator = this.orchestrator;
        int i = 0;
        // One coroutine per meta, each filling its own slot of the holder list
        for (Object obj2 : listOfMetas) {
            int next = i + 1;
            // An int index that wrapped past Integer.MAX_VALUE would turn negative;
            // throwIndexOverflow raises an exception then instead of passing a negative slot on.
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            int index = i;
            Meta meta = (Meta) obj2;
            // Each child gets the current index as its slot; with three metas the children write
            // slots 0, 1 and 2 of the holder list.
            PrepareMetaJob job = new PrepareMetaJob(listOfHolders, index, orchestrator, meta, null);
            // An empty extra context and default start let each child inherit the scope's context
            // and be scheduled immediately; launch returns without waiting for the child.
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
            i = next;
        }
        // Returns before the children finish; waiting for them is left to the enclosing scope.
        return Unit.INSTANCE;
    }

}
