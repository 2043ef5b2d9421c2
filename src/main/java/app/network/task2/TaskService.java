/*
 * Contract for a registry of API tasks keyed by an int. It covers registering and enqueuing tasks,
 * wrapping response callbacks so chained handlers also fire and the registry is cleaned up,
 * attaching extra handler pairs to a pending task, and removing tasks on success or final error.
 */
package app.network.task2;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.network.task.ApiTask;
import app.network.task.TaskTag;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TaskService {
    JsonCallback wrapErrorCallback(JsonCallback jsonCallback, int key, boolean z);

    void addListener(int i, boolean z, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addTask(ApiTask apiTask, int key);

    void cancelTask(boolean z, int i);

    void clearTasks();

    int computeKey(Object... args);

    ApiTask getTask(int key);

    void handleError(boolean z, int i, int i2);

    boolean hasTask(int key);

    JsonFunction wrapSuccessCallback(JsonFunction jsonFunction, int key, boolean z);

    void submitBackgroundTask(Function0<Unit> call, int key, long priority, String name, TaskTag tag);

    ApiTask startTask(Function0<Unit> call, int key, long priority, String name, TaskTag tag);

    /**
     * Also records the chain id and step on the task it builds.
     */
    ApiTask startTaskWithLimits(Function0<Unit> call, int key, long priority, String name, TaskTag tag, Long chainId, int step);
}
