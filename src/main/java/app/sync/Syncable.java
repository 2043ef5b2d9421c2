package app.sync;

/**
 * Start and stop contract. In SyncManager, isRunning is true from the end of start() until stop().
 */
public interface Syncable {
    boolean isRunning();

    void start();

    void stop();
}
