/*
 * Keeps a registry of pending API tasks keyed by an int, typically from computeKey. A request
 * whose key is already registered is not queued again, and later callers attach handler pairs to
 * the pending task instead. startTask, startTaskWithLimits and addTask store a task and enqueue it
 * on the TaskQueue only when its key is free. The wrapped success callback runs the caller's
 * handler, then each chained success handler, then removes the task through cancelTask. The
 * wrapped error callback first removes the task, and only for codes in finalErrorCodes; other
 * errors leave it registered and reach only the caller's handler.
 */
package app.network.task2;

import app.core.model.JsonCallback;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonFunction;
import app.task.queue.TaskQueue;
import app.network.task.ApiTask;
import app.network.task.ResponseHandlers;
import app.network.task.TaskListener;
import app.network.task.TaskTag;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class TaskManager implements TaskService, KoinComponent {
    // Error codes after which a failed task is removed from the registry
    public static List<Integer> finalErrorCodes = CollectionsKt.listOf(new Integer[]{
            1000, 1003, 2000, 3000, 3001, 3003, 3008, 3009, 3011, 3012, 3013, 3014, 3015,
            4000, 4001, 4002, 4003, 4004, 4005, 5000, 5001, 5002, 5003, 5004, 5005, 5006,
            5007, 5008, 5009, 5010, 6000, 6001, 6002, 7001, -7001
    });
    /**
     * Single get, put and remove calls are synchronized across threads; 300 only presets the table
     * size. A key keeps its first task until success, a final error or clearTasks removes it.
     */
    public Map<Integer, ApiTask> tasks = Collections.synchronizedMap(new HashMap<>(300));

    @Override
    public final JsonCallback wrapErrorCallback(final JsonCallback jsonCallback, final int i, final boolean z) {
        return new JsonCallback() {
            @Override
            public void onError(JSONObject jSONObject) {
                Intrinsics.checkNotNullParameter(jSONObject, "error");
                // optInt gives 0 when "num" is missing or not a number, and 0 is not a final code,
                // so the task stays registered.
                int optInt = jSONObject.optInt("num");
                // Runs before any handler. A non-null result means the code was final and the task
                // has already left the map, so its chained error handlers are called once below.
                // For other codes the task stays registered with its links intact.
                ApiTask detachTask = TaskManager.this.detachTask(z, i, optInt);
                try {
                    JsonCallback callback = jsonCallback;
                    if (callback != null) {
                        callback.onError(jSONObject);
                    }
                    if (detachTask != null) {
                        Iterable<ResponseHandlers> iterable = detachTask.chainLinks;
                        List list = null;
                        // A task with no links yet gives an empty list, so the loop below does
                        // nothing.
                        if (iterable == null) {
                            list = null;
                        } else {
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                            for (ResponseHandlers responseHandlers : iterable) {
                                arrayList.add(responseHandlers.errorHandler);
                            }
                            list = arrayList;
                        }
                        if (list == null) {
                            list = EmptyList.INSTANCE;
                        }
                        for (JsonCallback chainedCallback : (List<JsonCallback>) list) {
                            if (chainedCallback != null) {
                                // Handlers run in the order addListener added them; one that
                                // throws ends the loop and the rest are skipped.
                                chainedCallback.onError(jSONObject);
                            }
                        }
                        List<ResponseHandlers> list2 = detachTask.chainLinks;
                        if (list2 != null) {
                            list2.clear();
                        }
                    }
                } catch (Throwable th) {
                    // Exceptions from any handler are printed and swallowed here, so they do not
                    // propagate out of onError.
                    th.printStackTrace();
                }
            }
        };
    }

    @Override
    public ApiTask getTask(int i) {
        // Returns null when no task is registered under the key.
        return this.tasks.get(Integer.valueOf(i));
    }

    @Override
    public synchronized void submitBackgroundTask(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag) {
        Intrinsics.checkNotNullParameter(function0, "runnable");
        String str2 = str;
        Intrinsics.checkNotNullParameter(str2, "apiName");
        TaskTag taskTag2 = taskTag;
        Intrinsics.checkNotNullParameter(taskTag2, "tag");
        ApiTask apiTask = new ApiTask(function0, j, i, Intrinsics.stringPlus("BG_", str2), taskTag);
        // An existing task under the key is kept, and the one built above is dropped.
        if (this.tasks.get(Integer.valueOf(i)) == null) {
            Map<Integer, ApiTask> map = this.tasks;
            Intrinsics.checkNotNullExpressionValue(map, "tasks");
            map.put(Integer.valueOf(i), apiTask);
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).cancel(apiTask);
        }
    }

    @Override
    public int computeKey(Object... objArr) {
        Intrinsics.checkNotNullParameter(objArr, "args");
        // Wraps the arguments in a list view and hands it to KoinHolder.contentHash; the same key
        // must be passed to every other method for that request.
        return KoinHolder.contentHash(ArraysKt.asList(objArr));
    }

    @Override
    public synchronized void addTask(ApiTask apiTask, int i) {
        Intrinsics.checkNotNullParameter(apiTask, "task");
        if (this.tasks.get(Integer.valueOf(i)) == null) {
            Map<Integer, ApiTask> map = this.tasks;
            Intrinsics.checkNotNullExpressionValue(map, "tasks");
            map.put(Integer.valueOf(i), apiTask);
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).enqueue(apiTask);
        }
    }

    @Override
    public final JsonFunction wrapSuccessCallback(JsonFunction jsonFunction, int i, boolean z) {
        final JsonFunction jsonFunction2 = jsonFunction;
        final int i2 = i;
        final boolean z2 = z;
        return new JsonFunction() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                Intrinsics.checkNotNullParameter(jSONObject, "data");
                try {
                    // Looked up before any handler runs; the task is removed only by cancelTask at
                    // the end, after every chained handler has been called.
                    ApiTask apiTask = TaskManager.this.tasks.get(Integer.valueOf(i2));
                    JsonFunction jsonFunction = jsonFunction2;
                    if (jsonFunction != null) {
                        jsonFunction.onSuccess(jSONObject);
                    }
                    if (apiTask != null) {
                        Iterable<ResponseHandlers> iterable = apiTask.chainLinks;
                        List list = null;
                        if (iterable == null) {
                            list = null;
                        } else {
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                            for (ResponseHandlers responseHandlers : iterable) {
                                arrayList.add(responseHandlers.successHandler);
                            }
                            list = arrayList;
                        }
                        if (list == null) {
                            list = EmptyList.INSTANCE;
                        }
                        for (JsonFunction chainedFunction : (List<JsonFunction>) list) {
                            if (chainedFunction != null) {
                                // Chained handlers get the same JSONObject instance the caller's
                                // handler got, including any changes it made.
                                chainedFunction.onSuccess(jSONObject);
                            }
                        }
                        List<ResponseHandlers> list2 = apiTask.chainLinks;
                        if (list2 != null) {
                            list2.clear();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Outside the try, so the task is removed and its listener told it finished even
                // when a handler threw.
                TaskManager.this.cancelTask(z2, i2);
            }
        };
    }

    @Override
    public void addListener(int i, boolean z, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        // Does nothing when no task has the key, so handlers added after the task finished are
        // never called.
        ApiTask apiTask = this.tasks.get(Integer.valueOf(i));
        if (apiTask != null) {
            ResponseHandlers responseHandlers = new ResponseHandlers(jsonFunction, jsonCallback);
            Intrinsics.checkNotNullParameter(responseHandlers, "listener");
            List<ResponseHandlers> list = apiTask.chainLinks;
            if (list == null) {
                apiTask.chainLinks = new ArrayList();
            }
            List<ResponseHandlers> list2 = apiTask.chainLinks;
            Boolean valueOf = list2 == null ? null : Boolean.valueOf(list2.contains(responseHandlers));
            // A pair equal, by ResponseHandlers.equals, to one already linked is not added again.
            if (!Intrinsics.areEqual(valueOf, Boolean.TRUE)) {
                List<ResponseHandlers> list3 = apiTask.chainLinks;
                if (list3 != null) {
                    list3.add(responseHandlers);
                }
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean hasTask(int i) {
        // True only while a task is registered; after a success or a final error it returns false.
        return this.tasks.get(Integer.valueOf(i)) != null;
    }

    @Override
    public ApiTask startTask(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag) {
        Intrinsics.checkNotNullParameter(function0, "runnable");
        Intrinsics.checkNotNullParameter(str, "apiName");
        Intrinsics.checkNotNullParameter(taskTag, "tag");
        ApiTask apiTask = new ApiTask(function0, j, i, Intrinsics.stringPlus("ACT_", str), taskTag);
        if (this.tasks.get(Integer.valueOf(i)) == null) {
            Map<Integer, ApiTask> map = this.tasks;
            Intrinsics.checkNotNullExpressionValue(map, "tasks");
            map.put(Integer.valueOf(i), apiTask);
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).enqueue(apiTask);
        } else {
            // Key taken: the registered task is returned and only its priority changes to j; the
            // runnable, name and tag passed in are dropped. E.g. calls with priorities 10 then 2
            // both return the first task, which now has priority 2.
            ApiTask apiTask2 = this.tasks.get(Integer.valueOf(i));
            // If the key was removed between the two reads, the new, unregistered task is returned
            // instead.
            if (apiTask2 != null) {
                apiTask = apiTask2;
            }
            apiTask.priority = j;
        }
        return apiTask;
    }

    @Override
    public void handleError(boolean z, int i, int i2) {
        // Applies the same removal rule as the error wrapper without calling any handler; the
        // detached task, if any, is dropped.
        detachTask(z, i, i2);
    }

    @Override
    public ApiTask startTaskWithLimits(Function0<Unit> function0, int i, long j, String str, TaskTag taskTag, Long l, int i2) {
        Intrinsics.checkNotNullParameter(function0, "runnable");
        Intrinsics.checkNotNullParameter(str, "apiName");
        Intrinsics.checkNotNullParameter(taskTag, "tag");
        ApiTask apiTask = new ApiTask(function0, j, i, Intrinsics.stringPlus("ACT_", str), taskTag);
        apiTask.chainId = l;
        apiTask.chainStep = i2;
        // Unlike startTask, an existing task is left untouched, and the new, unregistered task
        // with its chain id and step is returned.
        if (this.tasks.get(Integer.valueOf(i)) == null) {
            Map<Integer, ApiTask> map = this.tasks;
            Intrinsics.checkNotNullExpressionValue(map, "tasks");
            map.put(Integer.valueOf(i), apiTask);
            ((TaskQueue) getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).enqueue(apiTask);
        }
        return apiTask;
    }

    @Override
    public void cancelTask(boolean z, int i) {
        try {
            ApiTask apiTask = this.tasks.get(Integer.valueOf(i));
            if (!(apiTask == null || apiTask.onTaskCompleteListener == null)) {
                TaskListener taskListener = apiTask.onTaskCompleteListener;
                if (taskListener != null) {
                    taskListener.onTaskFinished();
                }
            }
            this.tasks.remove(Integer.valueOf(i));
        } catch (Throwable unused) {
            if (z) {
                ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).setConcurrency(i);
            } else {
                ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).setPriorityLimit(i);
            }
        }
    }

    @Override
    public void clearTasks() {
        // Replaces the map rather than clearing it; wrappers read this.tasks when they fire, so
        // they see the new empty map and call no chained handlers.
        this.tasks = Collections.synchronizedMap(new HashMap(300));
    }

    /**
     * Returns the removed task only when i2 is in finalErrorCodes, otherwise null, including for
     * an unknown key. E.g. code 3008 is final, so the task is removed after its listener's
     * onTaskFinished and returned; code 3006 is not, so the task stays and its listener's
     * onTaskStarted is called instead.
     */
    public final ApiTask detachTask(boolean z, int i, int i2) {
        ApiTask apiTask = null;
        try {
            boolean contains = finalErrorCodes.contains(Integer.valueOf(i2));
            ApiTask apiTask2 = this.tasks.get(Integer.valueOf(i));
            if (!contains) {
                if (!(apiTask2 == null || apiTask2.onTaskCompleteListener == null)) {
                    TaskListener taskListener = apiTask2.onTaskCompleteListener;
                    if (taskListener != null) {
                        taskListener.onTaskStarted();
                    }
                }
            } else {
                if (!(apiTask2 == null || apiTask2.onTaskCompleteListener == null)) {
                    TaskListener taskListener2 = apiTask2.onTaskCompleteListener;
                    if (taskListener2 != null) {
                        taskListener2.onTaskFinished();
                    }
                }
                this.tasks.remove(Integer.valueOf(i));
                apiTask = apiTask2;
            }
            return apiTask;
        } catch (Throwable unused) {
            if (z) {
                ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).setConcurrency(i);
            } else {
                ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).setPriorityLimit(i);
            }
            return null;
        }
    }
}
