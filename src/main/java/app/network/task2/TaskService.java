package app.network.task2;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.network.task.ApiTask;
import app.network.task.TaskTag;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tasks are addressed by an int key, normally from computeKey. The boolean selects setConcurrency
 * or setPriorityLimit when cancel or detach throws.
 */
public interface TaskService {
    JsonCallback wrapErrorCallback(JsonCallback jsonCallback, int i, boolean z);

    void addListener(int i, boolean z, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addTask(ApiTask apiTask, int i);

    void cancelTask(boolean z, int i);

    void clearTasks();

    int computeKey(Object... objArr);

    ApiTask getTask(int i);

    void handleError(boolean z, int i, int i2);

    boolean hasTask(int i);

    JsonFunction wrapSuccessCallback(JsonFunction jsonFunction, int i, boolean z);

    void submitBackgroundTask(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag);

    ApiTask startTask(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag);

    ApiTask startTaskWithLimits(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag, Long l, int i2);
}
