package app.network.task;

/**
 * holds the counter for new unique taskIds; ApiTask locks on instance while counting
 */

public final class TaskIdGenerator {
	public static final  TaskIdGenerator instance = new TaskIdGenerator();

	/**
	 * The last id handed out. It stays zero until the first ApiTask is built.
	 */
	public static volatile long nextTaskId = 0L;
}
