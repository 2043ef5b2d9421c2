/*
 * Single-method callback that TicketWaiter's finish invokes when a sync completes.
 */
package app.ticket.loader2;

public interface DoneCallback {
    void onDone();
}
