/*
 * Callback that gets load completion and decides whether every message id is mapped.
 */
package app.ticket.loader;

public interface TicketLoadCallback {

    void onLoadComplete();

    boolean isEnabled();
}
