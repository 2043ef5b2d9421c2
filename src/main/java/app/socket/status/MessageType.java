package app.socket.status;

/**
 * meta.type of a message received over the socket, by its id (SocketClient.onTextMessage switches
 * on the ordinal, which equals the id).
 */
public enum MessageType {
    REQUEST(0),
    RESEND(1),
    ACCEPTED(2),
    RESPONSE(3),
    CLOSE(4),
    ERROR(5);

    public final int id;

    MessageType(int id) {
        this.id = id;
    }
}
