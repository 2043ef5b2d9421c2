package app.chat.adapter;

/**
 * A request, posted to the ticket list adapter's update queue, to show the current items.
 */
public final class RefreshRequest {
    public static final RefreshRequest INSTANCE = new RefreshRequest();

    private RefreshRequest() {
    }
}
