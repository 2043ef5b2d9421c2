/*
 * Outcome of sending a draft: failed, sent, or not sent.
 */
package app.draft.event;

public enum DraftSendStatus {
    ERROR,
    SENT,
    NOT_SEND
}
