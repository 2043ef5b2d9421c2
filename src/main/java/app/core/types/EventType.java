/*
 * Enum of event kinds covering ticket lifecycle and deadlines, messages, user presence, groups,
 * drafts, profile, key requests and errors.
 */
package app.core.types;

public enum EventType {
    TICKET_DELETED,
    NEW_TICKET,
    NEW_MESSAGE,
    TICKET_COMPLETE,
    TICKET_FAILED,
    USER_ONLINE,
    USER_OFFLINE,
    DRAFT_CHANGES,
    TICKET_DELAYED,
    USER_DELETED_FROM_GROUP,
    RELOAD_GROUPS,
    MY_PROFILE_CHANGED,
    TICKET_DEADLINE_SET,
    TICKET_DEADLINE_DONE,
    PRIVATE_KEY_REQUEST,
    connection_error,
    error
}
