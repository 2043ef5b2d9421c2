/*
 * Fans out parsing of a groups JSON array: one GroupItemParser coroutine per element, launched in
 * the caller's scope on a fixed thread pool created for this run. The scope arrives through create
 * and is kept in L$0 until invokeSuspend reads it. A counter of unfinished jobs closes the pool
 * once the last job completes. invokeSuspend returns right after launching and does not wait for
 * the parsers to finish.
 */
package app.ticket.loader2;

import org.jetbrains.annotations.NotNull;
import kotlin.ResultKt;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ThreadPoolDispatcherKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.Job;
import java.util.concurrent.atomic.AtomicInteger;

@DebugMetadata(c = "org.talnefen.messenger.loader.loader.RefreshLoadingCommand$load$onOk$1$parseAndLoadGroups$1", f = "RefreshLoadingCommand.kt", l = {}, m = "invokeSuspend")
public final class GroupParseLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holds the CoroutineScope handed to create; invokeSuspend casts it back and uses it as the
    // parent of each launch.
    public Object L$0;
    public final long requestId;
    public final long roomId;
    public final BaseSyncController listener;
    public final GroupMapCallback state;
    public final JSONArray groups;

    public GroupParseLauncher(JSONArray array, BaseSyncController command, GroupMapCallback callback, long roomId, long requestId, Continuation<? super GroupParseLauncher> continuation) {
        super(2, (Continuation) continuation);
        this.groups = array;
        this.listener = command;
        this.state = callback;
        this.roomId = roomId;
        this.requestId = requestId;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> completion) {
        GroupParseLauncher launcher = new GroupParseLauncher(this.groups, this.listener, this.state, this.roomId, this.requestId, (Continuation) completion);
        // invoke goes through create, so the scope is in place before invokeSuspend runs.
        launcher.L$0 = obj;
        return (Continuation<Unit>) (Continuation) launcher;
    }

    @Nullable
    @Override
    public final Object invoke(@NotNull Object obj, @Nullable Object completion) {
        return ((GroupParseLauncher) (Object) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        // The last index, not the count; an empty array gives -1, so no pool is created and
        // nothing is launched.
        int length = this.groups.length() - 1;
        if (length >= 0) {
            int i = 0;
            // one fixed pool for all items, sized to three quarters of the available processors
            int threads = Math.max(1, Runtime.getRuntime().availableProcessors() * 3 / 4);
            // Integer division: 8 processors give 8*3/4 = 6 threads, 2 give 1, and 1 gives 0.
            // The result is raised to at least one thread, so a single processor still parses.
            final ExecutorCoroutineDispatcher pool = ThreadPoolDispatcherKt.newFixedThreadPoolContext(threads, "GroupMapItemsParsingThreadPoolContext");
            // Starts at the element count, e.g. 5 for five elements, and loses one for each
            // finished job.
            final AtomicInteger remaining = new AtomicInteger(length + 1);
            do {
                // DEFAULT start schedules each parser on the pool at once. The jobs are children
                // of coroutineScope, so cancelling that scope cancels them.
                Job job = kotlinx.coroutines.BuildersKt.launch(
                        coroutineScope,
                        pool,
                        kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new GroupItemParser(this.groups, i, this.listener, this.state, this.roomId, this.requestId, null)
                );
                // The handler runs whether the job succeeds, throws or is cancelled, so every job
                // is counted exactly once.
                job.invokeOnCompletion(cause -> {
                    if (remaining.decrementAndGet() == 0) {
                        // Closing the pool stops its threads; it happens only after all parsers of
                        // this array have completed.
                        pool.close();
                    }
                    return Unit.INSTANCE;
                });
                // i runs from 0 to length inclusive, giving each element exactly one parser.
                i++;
            } while (i <= length);
        }
        // Returns without joining the jobs; completion is signalled by the parser that finishes
        // the count.
        return Unit.INSTANCE;
    }
}
