/*
 * Singleton predicate that tests whether an ApiTask carries a TaskTag.DownloadTag.
 */
package app.api;

import app.network.task.ApiTask;
import app.network.task.TaskTag;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TaskStateActivePredicate extends Lambda implements Function1 {
    public static final TaskStateActivePredicate INSTANCE = new TaskStateActivePredicate();

    public TaskStateActivePredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object task) {
        // A non-ApiTask argument throws ClassCastException, and a null task fails on the tag read.
        ApiTask apiTask = (ApiTask) task;
        return apiTask.tag instanceof TaskTag.DownloadTag;
    }
}
