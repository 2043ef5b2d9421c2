package app.tickets;

/**
 * The ticket list screen as TicketsPresenter calls it: TicketsView2 under the presenter's names.
 */
public interface TicketsMvpView extends TicketsView2 {
    default String loadString(String key) {
        return getString(key);
    }

    default void showMessage(String title, String message, int length) {
        showDialog(title, message, length);
    }

    default void hideProgress() {
        hideToolbar();
    }

    default void showProgress() {
        clearTickets();
    }

    default void showProgressDialog(String title, String hint) {
        showConfirmDialog(title, hint);
    }

    default void showStatuses(long metaId, int ticketStatus) {
        showTicketStatus(metaId, ticketStatus);
    }

    default void openDraft() {
        showNewTicketDialog();
    }

    default void showGroupMeta() {
        showLoading();
    }

    default void showList() {
        hideKeyboard();
    }
}
