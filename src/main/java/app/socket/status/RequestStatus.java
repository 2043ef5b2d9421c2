package app.socket.status;

/**
 * State of one socket transaction; its ordinal is written as the envelope's meta.type. Ordinals
 * 2 and above count as answered (ResponseTimeoutTask); onTextMessage runs the handler at 0,
 * resends at 2 and refuses a repeat at 3.
 */
public enum RequestStatus {
    TRANSACTION_CREATED,
    TRANSACTION_PROCESSING,
    TRANSACTION_SENDED,
    TRANSACTION_CLOSED
}
