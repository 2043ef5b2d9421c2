package app.ticket;

/**
 * The ticket list as the drawer's presenter drives it (app.navigation.drawer.TicketsPresenter):
 * open a group, switch the tab, drop the search. app.tickets.TicketsPresenter is the list.
 */
public interface TicketsController {
    /** Shows the tickets of the group on the current tab. */
    void loadGroup(long groupId);

    /** Drops the search: no text, no member filter. */
    void resetSearch();

    void updateMetaState(long groupId, int tab);
}
