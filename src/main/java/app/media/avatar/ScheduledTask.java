/*
 * Runnable posted after a delay that refreshes the auth token and re-queues the task through
 * either of two callbacks built from the same task, queue id and item id; GsmTokenUploader is
 * passed as the JSON listener.
 */
package app.media.avatar;

import app.auth.session.TokenRefresher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduledTask implements Runnable {
    public final long itemId;
    public final int queueId;
    public final Function0 task;

    public ScheduledTask(Function0 task, int queueId, long itemId) {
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
        TokenRefresher refresher = TokenRefresher.INSTANCE;
        refresher.refreshToken(new ReleaseTaskFallback(task, queueId, itemId),
                GsmTokenUploader.instance, new ReleaseTask(task, queueId, itemId));
    }
}
