/*
 * Listener for an active task that was running when the queue paused. When the task starts again,
 * it takes a fresh priority and moves from the paused list into the active queue. When it
 * finishes, it only leaves the paused list.
 */
package app.jobs.scheduler;

import app.network.task.ApiTask;
import app.network.task.TaskListener;

public final class PausedActiveTaskHandler implements TaskListener {

    public final TaskQueueManager manager;

    public final ApiTask task;

    public PausedActiveTaskHandler(TaskQueueManager manager, ApiTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onTaskStarted() {
        // A task pinned at Long.MAX_VALUE keeps that value; any other task takes the next
        // activeCounter value.
        task.priority = (task.priority == Long.MAX_VALUE) ? task.priority : manager.activeCounter++;
        manager.pausedActiveTasks.remove(task);
        manager.activeQueue.offer(task);
    }

    @Override
    public void onTaskFinished() {
        manager.pausedActiveTasks.remove(task);
    }
}
