/*
 * Listener for a background task that was running when the queue paused. On restart it is
 * renumbered from backgroundCounter and moves from the paused background list into the background
 * queue. On finish it is only dropped from that list.
 */
package app.jobs.scheduler;

import app.network.task.ApiTask;
import app.network.task.TaskListener;

public final class PausedBackgroundTaskHandler implements TaskListener {

    public final TaskQueueManager manager;

    public final ApiTask task;

    public PausedBackgroundTaskHandler(TaskQueueManager manager, ApiTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onTaskStarted() {
        task.priority = (task.priority == Long.MAX_VALUE) ? task.priority : manager.backgroundCounter++;
        manager.pausedBackgroundTasks.remove(task);
        manager.backgroundQueue.offer(task);
    }

    @Override
    public void onTaskFinished() {
        manager.pausedBackgroundTasks.remove(task);
    }
}
