/*
 * Describes one unit of API work: a runnable to execute with its priority, address, API name and
 * TaskTag, plus optional chain data, state flags and a listener. Each instance takes a new id from
 * TaskIdGenerator when built. Equality and hashing use only runnable, priority, taskAddress,
 * apiName and tag, so two tasks with different ids, chain data or flags compare equal.
 */
package app.network.task;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ApiTask {
	public final String apiName;
	public long taskId;
	public Function0<Unit> runnable;

	public final TaskTag tag;
	public boolean isRunning, isQueued;
	public Long chainId;
	public int chainStep;
	public List<ResponseHandlers> chainLinks;
	public volatile TaskListener onTaskCompleteListener;

	public long priority;
	public int taskAddress;
	public ApiTask(Function0<Unit> runnable, long priority, int taskAddress, String apiName,
		TaskTag tag) {
		Intrinsics.checkNotNullParameter(runnable, "runnable");
		Intrinsics.checkNotNullParameter(apiName, "apiName");
		Intrinsics.checkNotNullParameter(tag, "tag");
		this.runnable = runnable;
		this.priority = priority;
		this.taskAddress = taskAddress;
		this.apiName = apiName;
		this.tag = tag;
		long currentTaskId;
		// The counter is increased and read while holding TaskIdGenerator.instance, so
		// constructors running at the same time get different ids; starting from 0, the first task
		// built gets 1.
		synchronized (TaskIdGenerator.instance) {
			synchronized (Long.valueOf(TaskIdGenerator.nextTaskId)) {
				TaskIdGenerator.nextTaskId += 1L;
			}
			currentTaskId = TaskIdGenerator.nextTaskId;
		}
		this.taskId = currentTaskId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Task(priority=");
		sb.append(this.priority);
		sb.append(", taskAddress=");
		sb.append(this.taskAddress);
		sb.append(", apiName='");
		sb.append(this.apiName);
		sb.append("', tag=");
		sb.append(this.tag);
		sb.append(", chainId=");
		sb.append(this.chainId);
		sb.append(", chainStep=");
		sb.append(this.chainStep);
		sb.append(", onTaskCompleteListener=");
		sb.append(this.onTaskCompleteListener);
		sb.append(')');
		return sb.toString();
	}

	// mask bit 8 selects the default apiName, bit 16 the default tag
	public ApiTask(Function0 runnable, long priority, int taskAddress, String apiName, TaskTag taskTag, int mask) {
		// Example: mask 24 replaces both apiName and the tag, the tag with GroupTag(-1), whatever
		// was passed; the id is still drawn through the main constructor.
		this(runnable, priority, taskAddress, (mask & 8) != 0 ? "" : apiName, (mask & 16) != 0 ? new TaskTag.GroupTag(-1) : taskTag);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ApiTask)) {
			return false;
		}
		ApiTask task = (ApiTask) other;
		if (!Intrinsics.areEqual(this.runnable, task.runnable)) {
			return false;
		}
		if (this.priority != task.priority) {
			return false;
		}
		if (this.taskAddress != task.taskAddress) {
			return false;
		}
		if (!Intrinsics.areEqual(this.apiName, task.apiName)) {
			return false;
		}
		return Intrinsics.areEqual(this.tag, task.tag);
	}

	@Override
	public int hashCode() {
		// Folds with multiplier 31 in the same field order equals checks: runnable, priority,
		// taskAddress, apiName, then tag.
		return this.tag.hashCode() + ((this.taskAddress + ((Long.hashCode(this.priority) + (this.runnable.hashCode() * 31)) * 31)) * 31 + (this.apiName == null ? 0 : this.apiName.hashCode())) * 31;
	}
}
