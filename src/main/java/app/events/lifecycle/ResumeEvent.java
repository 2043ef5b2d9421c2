package app.events.lifecycle;

/** EventBus event: resume the task queue: parked tasks are queued again (TaskQueueManager). */
public class ResumeEvent {
}
