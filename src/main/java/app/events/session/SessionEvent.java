package app.events.session;

/**
 * A change of the session's state; App receives it and reads the status.
 */
public class SessionEvent {
    public int status;
}
