package app.ui.chat;

/**
 * A screen that its presenter can close (every ViewHost is one).
 */
public interface Finishable {
    void finishScreen();
}
