/*
 * Comparator for both scheduler queues; the queue head is the task that compares smallest here.
 * Example: priorities 7 and 6 give a negative result for the 7, so it is polled first.
 */
package app.jobs.scheduler;

import app.network.task.ApiTask;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class TaskComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        ApiTask apiTask = (ApiTask) obj;
        ApiTask apiTask2 = (ApiTask) obj2;
        if (apiTask == null || apiTask2 == null) {
            return 1;
        }
        // higher priority first, ties broken by task id
        return apiTask.priority == apiTask2.priority ? Intrinsics.compare(apiTask.taskId, apiTask2.taskId) : Intrinsics.compare(apiTask2.priority, apiTask.priority);
    }
}
