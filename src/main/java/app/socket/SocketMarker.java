/*
 * Declares an empty, non-final class with no members and no behavior.
 */
package app.socket;

public class SocketMarker {}
