/*
 * Runnable that puts a deferred task back at the front of the TaskQueue under its queue id.
 * ScheduledTask passes it as the last callback to the token refresh.
 */
package app.media.avatar;

import app.task.queue.TaskQueue;
import org.koin.java.KoinJavaComponent;



import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ReleaseTask implements Runnable {
    public final long itemId;
    public final int queueId;
    public final Function0 task;

    public ReleaseTask(Function0 task, int queueId, long itemId) {
        this.task = task;
        this.queueId = queueId;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        Function0 task = this.task;
        int queueId = this.queueId;
        long itemId = this.itemId;
        Intrinsics.checkNotNullParameter(task, "$task");
        TaskQueue queue = (TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null);
        // The id is negated here, so a caller passes the positive user id.
        queue.postAtFront(task, queueId, -itemId);
    }
}
