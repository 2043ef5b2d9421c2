/*
 * Listener for a background task requeued on resume. On restart it takes a new backgroundCounter
 * priority, leaves the running list and rejoins the background queue. Either event then calls
 * promoteBackgroundTasks so that a freed slot is refilled.
 */
package app.jobs.scheduler;

import app.network.task.ApiTask;
import app.network.task.TaskListener;

public final class RunningBackgroundTaskHandler implements TaskListener {

    public final TaskQueueManager manager;

    public final ApiTask task;

    public RunningBackgroundTaskHandler(TaskQueueManager manager, ApiTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onTaskStarted() {
        // reorder the background queue
        task.priority = (task.priority == Long.MAX_VALUE) ? task.priority : manager.backgroundCounter++;
        manager.runningBackgroundTasks.remove(task);
        manager.backgroundQueue.offer(task);
        // Without this call, the slot this task gave up would stay empty until some other event
        // promotes.
        manager.promoteBackgroundTasks();
    }

    @Override
    public void onTaskFinished() {
        manager.runningBackgroundTasks.remove(task);
        manager.promoteBackgroundTasks();
    }

}
