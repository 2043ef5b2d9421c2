/*
 * Read-only view of a ticket's last update time, status and tab.
 */
package app.ticket;

public interface TicketSummary {
    long getLastUpdate();

    int getStatus();

    int getTab();
}
