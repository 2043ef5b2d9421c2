package app.transport.events;

/**
 * A screen that needed the server connection went away (App counts it and may close the session).
 */
public class TransportGoneEvent {
}
