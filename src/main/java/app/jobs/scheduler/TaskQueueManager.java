/*
 * Keeps ApiTasks in an active and a background priority queue and starts them by invoking each
 * task's runnable, tracking them in running lists. Background tasks start only when no active task
 * is running or queued, and both kinds need the ChainSession connection state to read 1. EventBus
 * events drive everything: a zero Counter promotes, PauseEvent parks running tasks, ResumeEvent
 * requeues and promotes, and ResetEvent clears all until the server call answers.
 */
package app.jobs.scheduler;

import app.core.model.JsonCallback;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonFunction;
import connection.ConnectionHelper;
import connection.Counter;
import app.events.lifecycle.PauseEvent;
import app.events.lifecycle.ResetEvent;
import app.events.lifecycle.ResumeEvent;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.network.task.ApiTask;
import app.network.task.TaskTag;
import app.network.socket.SocketManager;
import b.app.main.settings.prefs.SharedPreferenceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TaskQueueManager implements KoinComponent {

    // Concurrency and queueing
    public final int backgroundCoreAmount = Runtime.getRuntime().availableProcessors() / 4 * 3;

    /**
     * promoteActiveTasks keeps starting tasks while the running count is at most this value.
     */
    public final int activeCoreAmount = 10;

    public final List<ApiTask> runningBackgroundTasks;

    public final List<ApiTask> runningActiveTasks;

    /**
     * Maps a chain id to the highest chainStep allowed to start; chain ids with no entry are not
     * limited.
     */
    public final Map<Long, Integer> tagLimits;

    /**
     * Set by ResetEvent and cleared by resetState; while it is true, both promote methods start
     * nothing.
     */
    public volatile boolean resetting;

    /**
     * Set by PauseEvent and cleared by ResumeEvent or resetState; while it is true, promotion is
     * blocked.
     */
    public volatile boolean paused;

    public volatile PriorityBlockingQueue<ApiTask> backgroundQueue = new PriorityBlockingQueue<>(100, new TaskComparator());

    public volatile PriorityBlockingQueue<ApiTask> activeQueue = new PriorityBlockingQueue<>(100, new TaskComparator());

    /**
     * Post-increment gives a restarted task the current value and moves the counter on, so later
     * restarts sort ahead. Example: counter 6 gives the first task 6 and the next task 7.
     */
    public volatile long activeCounter = 6;

    public volatile long backgroundCounter = 6;

    // Paused Tasks
    public final ArrayList<ApiTask> pausedActiveTasks;

    public final ArrayList<ApiTask> pausedBackgroundTasks;

    public TaskQueueManager() {
        // The synchronized wrappers make each single call atomic; the initial capacities do not
        // limit size.
        this.runningBackgroundTasks = Collections.synchronizedList(new ArrayList<>(backgroundCoreAmount));
        this.runningActiveTasks = Collections.synchronizedList(new ArrayList<>(activeCoreAmount));
        this.tagLimits = new LinkedHashMap<>();
        EventBus.getDefault().register(this);
        this.pausedActiveTasks = new ArrayList<>();
        this.pausedBackgroundTasks = new ArrayList<>();
    }

    /**
     * Empties the running lists and queues of both kinds but leaves the paused lists, counters and
     * flags unchanged.
     */
    public final void clearQueues() {
        synchronized (Boolean.valueOf(false)) {
            this.runningActiveTasks.clear();
            this.activeQueue.clear();
        }
        synchronized (Boolean.valueOf(false)) {
            this.runningBackgroundTasks.clear();
            this.backgroundQueue.clear();
        }
    }

    /**
     * Returns the active head's priority, or 0 for an empty queue.
     */
    public final long getNextTimestamp() {
        long priority;
        synchronized (Boolean.valueOf(false)) {
            if (!this.activeQueue.isEmpty()) {
                ApiTask peek = this.activeQueue.peek();
                if (peek == null) {
                    return 0;
                }
                priority = peek.priority;
                // a task pinned at Long.MAX_VALUE defers to the second task in the queue
                if (priority == Long.MAX_VALUE ) {
                    PriorityBlockingQueue<ApiTask> priorityBlockingQueue = this.activeQueue;
                    Object obj = null;
                    ApiTask apiTask = null;
                    // A PriorityBlockingQueue is not a List, so this branch runs: it keeps the
                    // element at iterator position 1, or returns 0 when only one task is queued.
                    if (!(priorityBlockingQueue instanceof List)) {
                        int i = 0;
                        Iterator it = priorityBlockingQueue.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                Object next = it.next();
                                int i2 = i + 1;
                                if (1 == i) {
                                    apiTask = (ApiTask) next;
                                    break;
                                } else {
                                    i = i2;
                                }
                            } else {
                                break;
                            }
                        }
                        ApiTask apiTask2 = apiTask;
                        return apiTask2 == null ? 0 : apiTask2.priority;
                    }
                    List<ApiTask> list = (List<ApiTask>) priorityBlockingQueue;
                    if (1 <= CollectionsKt.getLastIndex(list)) {
                        obj = list.get(1);
                    }
                    ApiTask apiTask3 = (ApiTask) obj;
                    return apiTask3 == null ? 0 : apiTask3.priority;
                }
            } else {
                return 0;
            }
                return priority;
        }

    }

    // highest priority value among the queued active tasks matching the predicate
    public final long maxTimestampMatching(Function1<? super ApiTask, Boolean> predicate) {
        PriorityBlockingQueue<ApiTask> priorityBlockingQueue = this.activeQueue;
        Collection arrayList = new ArrayList();
        for (Object next : priorityBlockingQueue) {
            if (predicate.invoke((ApiTask) next).booleanValue()) {
                arrayList.add(next);
            }
        }
        Iterator it = arrayList.iterator();
        if (!it.hasNext()) {
            return 0;
        }
        Object next2 = it.next();
        if (!it.hasNext()) {
            return ((ApiTask) next2).priority;
        }
        long j = ((ApiTask) next2).priority;
        do {
            Object next3 = it.next();
            long j2 = ((ApiTask) next3).priority;
            // The strict comparison keeps the first of equal maxima; only its priority is
            // returned, and it is 0 when nothing matched.
            if (j < j2) {
                next2 = next3;
                j = j2;
            }
        } while (it.hasNext());
        return ((ApiTask) next2).priority;
    }


    /**
     * Keeps queued active tasks whose tag is a MessageTag with this ticketId; other tag kinds and
     * null tags are skipped, and running tasks are not checked.
     */
    public final List<ApiTask> getTasksByTagId(long j) {
        Iterable<ApiTask> iterable = this.activeQueue;
        Collection arrayList = new ArrayList();
        for (ApiTask next : iterable) {
            TaskTag taskTag = next.tag;
            boolean z = false;
            if (taskTag instanceof TaskTag.MessageTag && ((TaskTag.MessageTag) taskTag).ticketId == j) {
                z = true;
            }
            if (z) {
                arrayList.add(next);
            }
        }
        return (List) arrayList;
    }

    // removes the queued active tasks carrying the tag and returns their request ids
    public final List<Integer> removeTasksByTag(TaskTag tag) {
        ArrayList<ApiTask> matching = new ArrayList<>();
        for (ApiTask task : this.activeQueue) {
            // Intrinsics.areEqual uses equals and treats two nulls as equal, so a null tag matches
            // untagged tasks.
            if (Intrinsics.areEqual(task.tag, tag)) {
                matching.add(task);
            }
        }
        this.activeQueue.removeAll(matching);
        ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matching, 10));
        for (ApiTask task : matching) {
            // One taskAddress per removed task, in iteration order.
            ids.add(Integer.valueOf(task.taskAddress));
        }
        return ids;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final void promoteActiveTasks() {
        try {
            if (!this.resetting) {
                if (!this.paused) {
                    int i = 0;
                    // The counter i counts tasks held back by their chain limit; once the queue
                    // size is no longer above i, the loop stops rather than polling the same
                    // held-back tasks again.
                    while (this.runningActiveTasks.size() <= this.activeCoreAmount && this.activeQueue.size() > i && ((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).getConnectionState() == 1) {
                        // With a zero timeout, poll returns null at once on an empty queue; its
                        // checked InterruptedException is rethrown unchecked below.
                        ApiTask poll = this.activeQueue.poll(0, TimeUnit.MILLISECONDS);
                        if (poll != null) {
                            Long l = poll.chainId;
                            if (l != null) {
                                Integer num = this.tagLimits.get(l);
                                if (num == null) {
                                    this.runningActiveTasks.add(poll);
                                    poll.runnable.invoke();
                                } else if (poll.chainStep <= num.intValue()) {
                                    this.runningActiveTasks.add(poll);
                                    poll.runnable.invoke();
                                } else {
                                    // over the chain limit: lower its priority and put it back
                                    long j = poll.priority;
                                    // One lower sorts the task behind others of its old priority.
                                    // Example: priority 10 with chainStep 3 over limit 2 goes back
                                    // as 9, and i becomes 1.
                                    poll.priority = j - 1;

                                    this.activeQueue.offer(poll);
                                    i++;
                                }
                            } else {
                                this.runningActiveTasks.add(poll);
                                poll.runnable.invoke();
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    // background tasks only run while no active task is running or queued
    public final void promoteBackgroundTasks() {
        try {
            if (!this.resetting) {
                if (!this.paused) {
                    // backgroundCoreAmount is availableProcessors()/4*3 in integer math: 8
                    // processors give 2*3=6, while 2 processors give 0, so one task can still
                    // start when the running list is empty.
                    while (this.runningBackgroundTasks.size() <= this.backgroundCoreAmount && this.backgroundQueue.size() != 0 && this.runningActiveTasks.size() == 0 && this.activeQueue.size() == 0 && ((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).getConnectionState() == 1) {
                        // The task joins the running list before its runnable is invoked, so its
                        // listener can remove it.
                        ApiTask poll = this.backgroundQueue.poll(0, TimeUnit.MILLISECONDS);
                        if (poll != null) {
                            this.runningBackgroundTasks.add(poll);
                            poll.runnable.invoke();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void finalize() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * promoteBackgroundTasks also checks the active queue itself.
     */
    public final void refresh() {
        promoteActiveTasks();
        if (this.runningActiveTasks.isEmpty()) {
            promoteBackgroundTasks();
        }
    }


    @Subscribe
    public final void onNewMessage(Counter counter) {
        // Only a zero value schedules work.
        if (counter.value == 0) {

            // While paused, the active head still starts if it is flagged isQueued. Only a
            // successful remove lets it start, so a task already taken from the queue is not run
            // twice.
            if (this.paused) {
                ApiTask peek = this.activeQueue.peek();
                if (peek != null && peek.isQueued && this.activeQueue.remove(peek)) {
                    this.runningActiveTasks.add(peek);
                    peek.runnable.invoke();
                }

            }
            promoteActiveTasks();
            promoteBackgroundTasks();
        }
    }

    @Subscribe
    public final synchronized void onNewMessage(ResetEvent resetEvent) {
        // Set first so that no task starts while the queues clear and the server call is pending.
        this.resetting = true;
        clearQueues();
        syncWithServer();
    }

    // On the posting thread: a token refresh pauses the queue before the request that failed with
    // the old token is handed back, so it waits for the new token instead of going out again.
    @Subscribe
    public final void onNewMessage(PauseEvent pauseEvent) {
        this.paused = true;
        // move running active tasks to paused queue
        synchronized (Boolean.valueOf(false)) {
            while (!this.runningActiveTasks.isEmpty()) {
                ApiTask task = this.runningActiveTasks.remove(0);
                // Every running active task gets the paused listener, but one flagged isQueued
                // stays out of the paused list, so ResumeEvent does not requeue it.
                task.onTaskCompleteListener = new PausedActiveTaskHandler(this, task);
                if (!task.isQueued) {
                    this.pausedActiveTasks.add(task);
                }

            }
        }
        // move running background tasks
        synchronized (Boolean.valueOf(false)) {
            while(!this.runningBackgroundTasks.isEmpty()) {
                ApiTask task = runningBackgroundTasks.remove(0);
                task.onTaskCompleteListener = new PausedBackgroundTaskHandler(this, task);
                this.pausedBackgroundTasks.add(task);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onNewMessage(ResumeEvent resumeEvent) {
        // requeue paused active tasks
        synchronized (Boolean.valueOf(false)) {
            while (!pausedActiveTasks.isEmpty()) {
                Object remove = this.pausedActiveTasks.remove(0);
                ApiTask apiTask = (ApiTask) remove;
                // After the swap, a later start or finish of this task no longer acts on the
                // paused list.
                apiTask.onTaskCompleteListener = new JobStatusHandler(this, apiTask);
                // This check stops a task that its paused listener already requeued from entering
                // the queue twice.
                if (!this.activeQueue.contains(apiTask)) {
                    this.activeQueue.offer(apiTask);
                }
            }
        }
        synchronized (Boolean.valueOf(false)) {
            while (!pausedBackgroundTasks.isEmpty()) {
                Object remove = pausedBackgroundTasks.remove(0);
                ApiTask apiTask = (ApiTask) remove;
                apiTask.onTaskCompleteListener = new RunningBackgroundTaskHandler(this, apiTask);
                if (!this.backgroundQueue.contains(apiTask)) {
                    this.backgroundQueue.offer(apiTask);
                }

            }
        }

        // Cleared after draining and before promoting, since both promote methods return at once
        // while it is true.
        this.paused = false;
        promoteActiveTasks();
        promoteBackgroundTasks();
    }

    /**
     * Sends the current user id and stored GSM token to clearFcmToken; both success and error end
     * in resetState.
     */
    public final void syncWithServer() {
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).clearFcmToken(((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId(), ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).sharedGetGSMToken(), new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                TaskQueueManager.resetState(TaskQueueManager.this);
            }
        }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
                TaskQueueManager.resetState(TaskQueueManager.this);

            }
        });
    }

    /**
     * Clears both flags and the queues, zeroes SocketManager.refreshAttempts and posts a
     * ConnectionHelper event.
     */
    public static final void resetState(TaskQueueManager taskQueueManager) {
        taskQueueManager.resetting = false;
        taskQueueManager.paused = false;
        taskQueueManager.clearQueues();
        SocketManager.refreshAttempts = 0;
        EventBus.getDefault().post(new ConnectionHelper());
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is and callers need no throws
        // clause.
        throw (T) thrown;
    }


}
