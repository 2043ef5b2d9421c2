/*
 * The ticket events that applyOperation handles; it switches on their ordinals.
 */
package app.ticket.status;

public enum OperationType {
    ADD_MESSAGE,
    SERVER_SUCCESS,
    SERVER_FAILURE,
    CANCELLATION
}
