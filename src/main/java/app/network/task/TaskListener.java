/*
 * Receives start and finish notices for a task; ApiTask keeps one in its volatile
 * onTaskCompleteListener field.
 */
package app.network.task;

public interface TaskListener {
	void onTaskStarted();

	void onTaskFinished();
}
