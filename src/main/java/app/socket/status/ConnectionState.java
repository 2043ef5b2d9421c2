package app.socket.status;

/**
 * State of the socket client's connection. PingTask reads the ordinal: 0 and 2 stop the ping
 * timer, 1 sends a ping.
 */
public enum ConnectionState {
    NO_CONNECTION,
    CONNECTED,
    CONNECTION
}
