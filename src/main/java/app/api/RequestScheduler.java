/*
 * Adapts a TaskQueueManager to the TaskQueue interface, and most methods read or edit the
 * manager's pending lists, running lists, counters and flags directly. Foreground requests go
 * through enqueue into activeQueue, and background ones go through cancel into backgroundQueue.
 * Each one first gets a completion handler bound to the manager, then promotion runs. Several
 * methods reorder pending work by rewriting priority and taskId, using linear scans for the
 * highest priority or the lowest taskId. The constructor registers on the default EventBus, so a
 * ConnectionHelper event empties both pending queues. Upload and download starts go through a
 * TaskService looked up in Koin.
 */
package app.api;

import connection.ConnectionHelper;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.jobs.scheduler.JobStatusHandler;
import app.jobs.scheduler.RunningBackgroundTaskHandler;
import app.jobs.scheduler.TaskQueueManager;
import app.network.task.ApiTask;
import app.network.task.TaskTag;
import app.network.task2.TaskService;
import app.task.queue.TaskQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.TaskAddressFilter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class RequestScheduler implements TaskQueue, KoinComponent {
    /**
     * The only state this class keeps; every queue operation below reads or edits this manager's
     * fields.
     */
    public final TaskQueueManager requestQueue = new TaskQueueManager();

    public RequestScheduler() {
        // Registration lets onNewMessage receive ConnectionHelper events until finalize
        // unregisters the instance.
        EventBus.getDefault().register(this);
    }

    /**
     * When paused, the request is either run at once through its runnable or not kept at all, and
     * it is never queued. When unpaused, it gets a JobStatusHandler, is offered to activeQueue,
     * and promoteActiveTasks decides what starts.
     */
    @Override
    public void enqueue(ApiTask networkRequest) {
        TaskQueueManager queue = this.requestQueue;
        if (queue.paused) {
            // While paused, only requests allowed to bypass the pause are run right away
            if (networkRequest.isRunning) {
                networkRequest.onTaskCompleteListener = new JobStatusHandler(queue, networkRequest);
                networkRequest.runnable.invoke();
            }
        } else if (queue.activeQueue.size() == 0) {
            // An empty pending queue resets activeCounter to 6 before this request is added, so
            // the counter restarts with each fresh batch.
            queue.activeCounter = 6L;
            // The handler is attached before offer and promoteActiveTasks, so it is already in
            // place by the time the task can start.
            networkRequest.onTaskCompleteListener = new JobStatusHandler(queue, networkRequest);
            queue.activeQueue.offer(networkRequest);
            queue.promoteActiveTasks();
        } else {
            networkRequest.onTaskCompleteListener = new JobStatusHandler(queue, networkRequest);
            queue.activeQueue.offer(networkRequest);
            queue.promoteActiveTasks();
        }
    }

    /**
     * Empties only the running lists; tasks still pending in activeQueue or backgroundQueue stay
     * queued.
     */
    @Override
    public void clearAll() {
        TaskQueueManager queue = this.requestQueue;
        queue.runningActiveTasks.clear();
        queue.runningBackgroundTasks.clear();
    }

    /**
     * Delegates entirely to removeTasksByTag, with a TicketMemberTag built from both ids.
     */
    @Override
    public List<Integer> getTaskIdsInRange(long ticketId, long userId) {
        TaskTag.TicketMemberTag tag = new TaskTag.TicketMemberTag(ticketId, userId);
        return requestQueue.removeTasksByTag(tag);
    }

    /**
     * Returns the highest priority among pending activeQueue tasks whose tag equals the given one,
     * or 0 when none match; e.g. matching priorities 4 and 9 give 9. Running tasks are not
     * checked.
     */
    @Override
    public long priorityFor(TaskTag tag) {
        TaskQueueManager queue = this.requestQueue;
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : queue.activeQueue) {
            if (Objects.equals(task.tag, tag)) {
                list.add(task);
            }
        }
        // Pick the matching task with the highest timestamp
        Iterator<ApiTask> iterator = list.iterator();
        ApiTask latest;
        if (!iterator.hasNext()) {
            latest = null;
        } else {
            latest = iterator.next();
            if (iterator.hasNext()) {
                long maxTimestamp = latest.priority;
                do {
                    ApiTask next = iterator.next();
                    long nextTimestamp = next.priority;
                    // Only a strictly greater priority replaces the current pick, so on ties the
                    // earlier task is kept.
                    if (maxTimestamp < nextTimestamp) {
                        latest = next;
                        maxTimestamp = nextTimestamp;
                    }
                } while (iterator.hasNext());
            }
        }
        return latest == null ? 0L : latest.priority;
    }

    @Override
    public TaskTag currentTag() {
        TaskTag taskTag;
        // Takes the first running active task's tag; an empty list, or any other failure, is
        // caught and yields null.
        try {
            taskTag = requestQueue.runningActiveTasks.get(0).tag;
        } catch (Throwable unused) {
            taskTag = null;
        }
        return taskTag;
    }

    @Override
    public final void finalize() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves every pending task with this tag ahead of the others. Each one gets priority
     * getNextTimestamp()+2 and a taskId one below the smallest pending taskId. E.g. next timestamp
     * 40 and smallest taskId 100 give priority 42 and taskId 99. Running tasks are untouched.
     */
    @Override
    public void cancelTag(TaskTag tag) {
        TaskQueueManager queue = this.requestQueue;
        long nextTimestamp = queue.getNextTimestamp();
        // Find the earliest creation time among the pending tasks
        Iterator<ApiTask> iterator = queue.activeQueue.iterator();
        Long earliestCreatedAt = null;
        ApiTask earliest;
        if (!iterator.hasNext()) {
            earliest = null;
        } else {
            earliest = iterator.next();
            if (iterator.hasNext()) {
                long minCreatedAt = earliest.taskId;
                do {
                    ApiTask next = iterator.next();
                    long nextCreatedAt = next.taskId;
                    // Strict comparison keeps the first task when taskIds are equal.
                    if (minCreatedAt > nextCreatedAt) {
                        earliest = next;
                        minCreatedAt = nextCreatedAt;
                    }
                } while (iterator.hasNext());
            }
        }
        if (earliest != null) {
            earliestCreatedAt = earliest.taskId;
        }
        // An empty queue falls back to the current time; the loop below then finds no tasks to
        // change.
        long createdAt = earliestCreatedAt == null ? System.currentTimeMillis() : earliestCreatedAt.longValue();
        // Matching tasks get the newest timestamp and a creation time before all others
        for (ApiTask task : queue.activeQueue) {
            if (Objects.equals(task.tag, tag)) {
                task.priority = nextTimestamp + 1L + 1L;
                task.taskId = createdAt - 1L;
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Stores a limit of 1 for this tag id only the first time; an existing entry keeps its value.
     */
    @Override
    public void setSuspendedSince(long tagId) {
        TaskQueueManager queue = this.requestQueue;
        if (!queue.tagLimits.containsKey(tagId)) {
            queue.tagLimits.put(tagId, 1);
        }
    }

    /**
     * Pending tasks with a GroupTag of this groupId move to backgroundQueue. They take the current
     * backgroundCounter as priority and get a RunningBackgroundTaskHandler; promoteBackgroundTasks
     * is not called here.
     */
    @Override
    public void scheduleAfter(long groupId) {
        TaskQueueManager queue = this.requestQueue;
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : queue.activeQueue) {
            TaskTag tag = task.tag;
            if (tag instanceof TaskTag.GroupTag && ((TaskTag.GroupTag) tag).groupId == groupId) {
                list.add(task);
            }
        }
        // Move the matching tasks from the pending queue to the background queue
        for (ApiTask task : list) {
            task.priority = queue.backgroundCounter;
            task.onTaskCompleteListener = new RunningBackgroundTaskHandler(queue, task);
        }
        queue.backgroundQueue.addAll(list);
        queue.activeQueue.removeAll(list);
    }

    /**
     * Removes whatever a TaskAddressFilter built with this value matches, from both the pending
     * and the running active lists; the filter's first argument differs between the two lists.
     */
    @Override
    public void setConcurrency(int concurrency) {
        TaskQueueManager queue = this.requestQueue;
        CollectionsKt.removeAll(queue.activeQueue, new TaskAddressFilter(0, concurrency));
        CollectionsKt.removeAll(queue.runningActiveTasks, new TaskAddressFilter(1, concurrency));
    }

    /**
     * True if getTasksByTagId finds any task for this id. Otherwise true if any running active
     * task carries a MessageTag, for any ticket.
     */
    @Override
    public boolean isQueued(long tagId) {
        List<ApiTask> tasks = requestQueue.getTasksByTagId(tagId);
        if (!tasks.isEmpty()) {
            return true;
        }
        List<ApiTask> tasks2 = requestQueue.runningActiveTasks;
        for (ApiTask queue : tasks2) {
            if (queue.tag instanceof TaskTag.MessageTag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives every pending MessageTag task of this ticket priority getNextTimestamp()+1, e.g. 40
     * becomes 41. Tasks raised by cancelTag against the same timestamp get 42 and still rank above
     * these.
     */
    @Override
    public void raiseChatPriority(long ticketId) {
        TaskQueueManager queue = this.requestQueue;
        long nextTimestamp = queue.getNextTimestamp() + 1L;
        for (ApiTask task : queue.activeQueue) {
            TaskTag tag = task.tag;
            if (tag instanceof TaskTag.MessageTag && ((TaskTag.MessageTag) tag).ticketId == ticketId) {
                task.priority = nextTimestamp;
            }
        }
    }

    /**
     * Same filtering as setConcurrency, applied to the background pending and running lists.
     */
    @Override
    public void setPriorityLimit(int priorityLimit) {
        TaskQueueManager queue = this.requestQueue;
        CollectionsKt.removeAll(queue.backgroundQueue, new TaskAddressFilter(0, priorityLimit));
        CollectionsKt.removeAll(queue.runningBackgroundTasks, new TaskAddressFilter(1, priorityLimit));
    }

    /**
     * Empties only backgroundQueue. It locks the shared Boolean.FALSE object, the same lock flush
     * uses, so the two clears never run at once.
     */
    @Override
    public void reset() {
        TaskQueueManager queue = this.requestQueue;
        synchronized (Boolean.FALSE) {
            queue.backgroundQueue.clear();
        }
    }

    /**
     * Highest priority among running active tasks with a MessageTag of any ticket, or 0 when there
     * are none.
     */
    @Override
    public long getTaskTimestamp(long taskId) {
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : requestQueue.runningActiveTasks) {
            if (task.tag instanceof TaskTag.MessageTag) {
                list.add(task);
            }
        }
        // Pick the running message task with the highest timestamp
        Iterator<ApiTask> iterator = list.iterator();
        ApiTask latest;
        if (!iterator.hasNext()) {
            latest = null;
        } else {
            latest = iterator.next();
            if (iterator.hasNext()) {
                long maxTimestamp = latest.priority;
                do {
                    ApiTask next = iterator.next();
                    long nextTimestamp = next.priority;
                    if (maxTimestamp < nextTimestamp) {
                        latest = next;
                        maxTimestamp = nextTimestamp;
                    }
                } while (iterator.hasNext());
            }
        }
        return latest == null ? 0L : latest.priority;
    }

    /**
     * Any ConnectionHelper event posted on the default bus clears both pending queues: flush
     * first, then reset.
     */
    @Subscribe
    public final void onNewMessage(ConnectionHelper event) {
        flush();
        reset();
    }

    /**
     * Starts an upload through TaskService with an UploadTag for this session. If TaskService
     * already has a task at taskAddress, that task's tag is moved forward via cancelTag and no new
     * task starts.
     */
    @Override
    public void postDelayed(Function0<Unit> action, int taskAddress, long sessionId) {
        System.out.println((Object) "MESSENDER queueAddUpl..queModule call");
        TaskTag.UploadTag uploadTag = new TaskTag.UploadTag(sessionId);
        // The start value never falls below currentPriority. E.g. current priority 8 and predicate maximum 12
        // give 12.
        long findMaxTimestampByPredicate = Math.max(currentPriority(), requestQueue.maxTimestampMatching(TaskStateFinishedPredicate.INSTANCE));
        ApiTask existingTask = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).getTask(taskAddress);
        if (existingTask == null) {
            // requireNonNull throws if startTaskWithLimits returns null; a non-null result is
            // otherwise dropped.
            Objects.requireNonNull(((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                    .startTaskWithLimits(action, taskAddress, findMaxTimestampByPredicate, "file_upload", uploadTag, null, 0));
        } else {
            cancelTag(existingTask.tag);
        }
    }

    @Override
    public long currentPriority() {
        return requestQueue.getNextTimestamp();
    }

    /**
     * Same flow as postDelayed but for downloads: it uses a DownloadTag by attachment id, the
     * active-state predicate for the start value, and the file_download label.
     */
    @Override
    public void postAtFront(Function0<Unit> action, int taskAddress, long attachmentId) {
        TaskTag.DownloadTag downloadTag = new TaskTag.DownloadTag(attachmentId);
        long findMaxTimestampByPredicate = Math.max(currentPriority(), requestQueue.maxTimestampMatching(TaskStateActivePredicate.INSTANCE));
        ApiTask existingTask = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).getTask(taskAddress);
        if (existingTask == null) {
            Objects.requireNonNull(((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                    .startTaskWithLimits(action, taskAddress, findMaxTimestampByPredicate, "file_download", downloadTag, null, 0));
        } else {
            cancelTag(existingTask.tag);
        }
    }

    /** A new login drops what was queued, and the pause of the lost session's last token refresh. */
    @Override
    public void clear() {
        TaskQueueManager.resetState(this.requestQueue);
    }

    /**
     * Clears pending active tasks under the same lock as reset, then sets resetting to false
     * outside the lock.
     */
    @Override
    public void flush() {
        TaskQueueManager queue = this.requestQueue;
        synchronized (Boolean.FALSE) {
            queue.activeQueue.clear();
        }
        queue.resetting = false;
    }

    /**
     * Highest timestamp that maxTimestampMatching finds among tasks whose MessageTag belongs to
     * this ticket.
     */
    @Override
    public long chatPriority(long ticketId) {
        return requestQueue.maxTimestampMatching(new TaskIdPredicate(ticketId));
    }

    /**
     * Removes pending tasks whose DraftTag matches both ids and returns their taskAddress values
     * in queue iteration order, or an empty list when none match.
     */
    @Override
    public List<Integer> removeDraftTaskIds(long groupId, long ticketId) {
        TaskQueueManager queue = this.requestQueue;
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : queue.activeQueue) {
            TaskTag tag = task.tag;
            TaskTag.DraftTag draftTag;
            if (tag instanceof TaskTag.DraftTag && (draftTag = (TaskTag.DraftTag) tag).groupId == groupId && draftTag.ticketId == ticketId) {
                list.add(task);
            }
        }
        queue.activeQueue.removeAll(list);
        // collectionSizeOrDefault only presizes the list to the number of matches.
        ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (ApiTask task : list) {
            ids.add(Integer.valueOf(task.taskAddress));
        }
        return ids;
    }

    /**
     * Like getTaskIdsInRange, but with a MessageTag built from messageId and ticketId.
     */
    @Override
    public List<Integer> getRunningTaskIds(long messageId, long ticketId) {
        TaskTag.MessageTag tag = new TaskTag.MessageTag(messageId, ticketId);
        return requestQueue.removeTasksByTag(tag);
    }

    /**
     * Removes and returns every pending task whose TicketTag, TicketMemberTag, MessageTag or
     * DraftTag carries this ticketId; tasks with other tags stay queued.
     */
    @Override
    public List<ApiTask> removeTicketTasks(long ticketId) {
        TaskQueueManager queue = this.requestQueue;
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : queue.activeQueue) {
            TaskTag tag = task.tag;
            if (tag instanceof TaskTag.TicketTag && ((TaskTag.TicketTag) tag).ticketId == ticketId
                    || tag instanceof TaskTag.TicketMemberTag && ((TaskTag.TicketMemberTag) tag).ticketId == ticketId
                    || tag instanceof TaskTag.MessageTag && ((TaskTag.MessageTag) tag).ticketId == ticketId
                    || tag instanceof TaskTag.DraftTag && ((TaskTag.DraftTag) tag).ticketId == ticketId) {
                list.add(task);
            }
        }
        queue.activeQueue.removeAll(list);
        return list;
    }

    /**
     * Queues a background request. While paused the request is not kept. Otherwise it mirrors
     * enqueue on the background side, resetting backgroundCounter to 6 when backgroundQueue is
     * empty.
     */
    @Override
    public void cancel(ApiTask networkRequest) {
        TaskQueueManager queue = this.requestQueue;
        if (!queue.paused) {
            if (queue.backgroundQueue.size() == 0) {
                queue.backgroundCounter = 6L;
                networkRequest.onTaskCompleteListener = new RunningBackgroundTaskHandler(queue, networkRequest);
                queue.backgroundQueue.offer(networkRequest);
                queue.promoteBackgroundTasks();
            } else {
                networkRequest.onTaskCompleteListener = new RunningBackgroundTaskHandler(queue, networkRequest);
                queue.backgroundQueue.offer(networkRequest);
                queue.promoteBackgroundTasks();
            }
        }
    }

    /**
     * The same lookup isQueued starts with, returned as a list.
     */
    @Override
    public List<ApiTask> getRunningTasks(long tagId) {
        return requestQueue.getTasksByTagId(tagId);
    }

    @Override
    public List<ApiTask> getTasksInRange(long ticketId, long userId) {
        // Read-only: pending tasks for this ticket and user stay queued, unlike removeTicketTasks.
        List<ApiTask> list = new ArrayList<>();
        for (ApiTask task : requestQueue.activeQueue) {
            TaskTag tag = task.tag;
            TaskTag.TicketMemberTag memberTag;
            if (tag instanceof TaskTag.TicketMemberTag && (memberTag = (TaskTag.TicketMemberTag) tag).ticketId == ticketId && memberTag.userId == userId) {
                list.add(task);
            }
        }
        return list;
    }

    @Override
    public void pause() {
    }
}
