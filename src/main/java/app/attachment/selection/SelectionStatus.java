/*
 * States a tracked file moves through, driven by SelectionTracker.toggle.
 */
package app.attachment.selection;

public enum SelectionStatus {
    NOT_SELECTED,
    SELECTED,
    LOADING,
    READY,
    DELETED_READY,
    DELETED_LOADING,
    RESELECTED;
}
