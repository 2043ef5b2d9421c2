/*
 * States for one saved value; the mask constructor of EditableUserSettings defaults to NO_CHANGES.
 */
package app.settings.model;

public enum SaveState {
    NO_CHANGES, EDITED, OK, ERROR_FORMAT, ERROR_SERVER
}
