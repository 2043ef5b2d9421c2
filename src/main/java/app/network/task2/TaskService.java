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

    // The names ChatService and the transfer code call these operations by.
    default int requestId(Object... args) { return computeKey(args); }

    default int computeUploadKey(Object... args) { return computeKey(args); }

    default JsonCallback wrapError(JsonCallback callback, int key, boolean once) { return wrapErrorCallback(callback, key, once); }

    default JsonFunction wrapSuccess(JsonFunction function, int key, boolean once) { return wrapSuccessCallback(function, key, once); }

    default ApiTask enqueue(Function0<Unit> call, int key, long priority, String name, TaskTag tag, Long chainId, int step) {
        return startTaskWithLimits(call, key, priority, name, tag, chainId, step);
    }

    default void enqueueBackground(Function0<Unit> call, int key, long priority, String name, TaskTag tag) {
        submitBackgroundTask(call, key, priority, name, tag);
    }

    default ApiTask schedule(Function0<Unit> call, int key, long priority, String name, TaskTag tag) {
        return startTask(call, key, priority, name, tag);
    }

    default void submit(ApiTask task, int key) { addTask(task, key); }

    default boolean contains(int key) { return hasTask(key); }

    default boolean isRunning(int key) { return hasTask(key); }

    default void addCallbacks(int key, boolean once, JsonFunction function, JsonCallback callback) { addListener(key, once, function, callback); }

    default void setCancelled(boolean once, int key) { cancelTask(once, key); }

    default void finishTask(boolean once, int key) { cancelTask(once, key); }

    /** The key of an attachment's task (06: the composer asks whether its upload still runs). */
    default int getTaskId(long attachmentId, long ticketId) { return computeKey(attachmentId, ticketId); }
}
