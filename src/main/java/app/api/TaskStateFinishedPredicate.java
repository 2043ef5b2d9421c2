/*
 * Singleton predicate that tests whether an ApiTask carries a TaskTag.UploadTag.
 */
package app.api;

import app.network.task.ApiTask;
import app.network.task.TaskTag;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TaskStateFinishedPredicate extends Lambda implements Function1 {
    public static final TaskStateFinishedPredicate INSTANCE = new TaskStateFinishedPredicate();

    public TaskStateFinishedPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object task) {
        // A null tag simply yields false, while a null task fails on the field read.
        ApiTask apiTask = (ApiTask) task;
        return apiTask.tag instanceof TaskTag.UploadTag;
    }
}
