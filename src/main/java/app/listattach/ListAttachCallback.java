/*
 * Callback with one notification, onAttachDone, taking no arguments.
 */
package app.listattach;

public interface ListAttachCallback {
    void onAttachDone();
}
