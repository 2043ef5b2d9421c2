package app.events.sync;

/**
 * Bus event of a change in the sync state; the chat reloads its ticket on state 0.
 */
public final class OnSyncStateChanged {
    public final int state;

    public OnSyncStateChanged(int state) {
        this.state = state;
    }
}
