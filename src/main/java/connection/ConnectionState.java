/*
 * Three connection states; ordinals run NO_INTERNET 0, CONNECTING 1, CONNECTED 2.
 */
package connection;

public enum ConnectionState {
    NO_INTERNET,
    CONNECTING,
    CONNECTED;
}
