package app.events.lifecycle;

/** EventBus event: pause the task queue: running tasks are parked (TaskQueueManager). */
public class PauseEvent {
}
