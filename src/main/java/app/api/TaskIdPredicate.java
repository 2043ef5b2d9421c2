/*
 * A Kotlin Function1 predicate that matches only tasks whose tag is a MessageTag carrying the
 * ticket id given at construction; chatPriority uses it.
 */
package app.api;

import app.network.task.ApiTask;
import app.network.task.TaskTag;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TaskIdPredicate extends Lambda implements Function1 {
    public final long $ticketId;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(invoke((ApiTask) obj));
    }

    public TaskIdPredicate(long j) {
        super(1);
        this.$ticketId = j;
    }

    public final boolean invoke(ApiTask task) {
        TaskTag tag = task.tag;
        if (!(tag instanceof TaskTag.MessageTag) || ((TaskTag.MessageTag) tag).ticketId != this.$ticketId) {
            return false;
        }
        return true;
    }
}
