package app.transport.events;

/**
 * A screen that needs the server connection became active (App counts it).
 */
public class TransportActivityEvent {
}
