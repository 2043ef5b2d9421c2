/*
 * Holds one process-wide thread pool, created when the class is first loaded, that
 * UiThreads.submitWeak sends its background work to.
 */
package app.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundExecutor {
    public static final BackgroundExecutor INSTANCE;
    public static ExecutorService executor;

    static {
        INSTANCE = null;
        // Core pool size is twice the processor count, e.g. 8 threads on a 4-core device; only the
        // ExecutorService view of the scheduled pool is kept.
        ScheduledExecutorService service = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
        Intrinsics.checkNotNullExpressionValue(service, "newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())");
        executor = service;
    }
}
