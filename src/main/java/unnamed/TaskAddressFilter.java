package unnamed;

import app.network.task.ApiTask;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Matches the task registered under one key (an active or a background one); RequestScheduler removes
 * the matches from the queue (list 0) and from the running tasks (list 1).
 */
public final class TaskAddressFilter extends Lambda<Boolean> implements Function1<ApiTask, Boolean> {
    public final int list;
    public final int taskAddress;

    public TaskAddressFilter(int list, int taskAddress) {
        super(1);
        this.list = list;
        this.taskAddress = taskAddress;
    }

    @Override
    public Boolean invoke(ApiTask task) {
        return task.taskAddress == taskAddress;
    }
}
