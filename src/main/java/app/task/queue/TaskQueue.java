package app.task.queue;

import app.network.task.ApiTask;
import app.network.task.TaskTag;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Operations over queued ApiTask work: pausing, concurrency and priority limits, per-tag
 * cancelling and counting, and lookups of task ids, tasks and timestamps by id or by a start/end
 * range.
 */
public interface TaskQueue {

    void clearAll();

    void setPriorityLimit(int limit);

    long priorityFor(TaskTag tag);

    void pause();

    List<Integer> getTaskIdsInRange(long startTime, long endTime);

    void reset();

    TaskTag currentTag();

    void cancel(ApiTask task);

    void setConcurrency(int amount);

    long getTaskTimestamp(long id);

    void flush();

    List<Integer> removeDraftTaskIds(long groupId, long ticketId);

    List<Integer> getRunningTaskIds(long start, long end);

    void enqueue(ApiTask task);

    void postAtFront(Function0<Unit> function0, int index, long time);

    void raiseChatPriority(long id);

    void postDelayed(Function0<Unit> function0, int delayMS, long time);

    void setSuspendedSince(long suspendedSince);

    void cancelTag(TaskTag tag);

    void scheduleAfter(long timeMillis);

    List<ApiTask> removeTicketTasks(long id);

    List<ApiTask> getRunningTasks(long id);

    List<ApiTask> getTasksInRange(long start, long end);

    boolean isQueued(long id);

    // The queue's head priority, and the highest priority among the message tasks of one ticket.
    long currentPriority();

    long chatPriority(long ticketId);

    // The names ChatService calls these operations by.
    default long alarmPriority(long ticketId) { return getTaskTimestamp(ticketId); }

    default List<ApiTask> chatTasks(long ticketId) { return getRunningTasks(ticketId); }

    default void registerChain(Long chainId) {
        if (chainId != null) setSuspendedSince(chainId);
    }

    /** A new login drops what was queued (the pair flush/reset, as the lock does). */
    default void clear() {
        flush();
    }
}
