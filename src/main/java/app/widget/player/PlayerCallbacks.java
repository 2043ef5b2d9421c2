/*
 * Notified when the shared video player fails for its attached item.
 */
package app.widget.player;

public interface PlayerCallbacks {
    void onFailed();
}
