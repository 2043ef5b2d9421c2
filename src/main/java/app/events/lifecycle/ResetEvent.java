package app.events.lifecycle;

/** EventBus event: reset the task queue and re-register with the server (TaskQueueManager). */
public class ResetEvent {
}
