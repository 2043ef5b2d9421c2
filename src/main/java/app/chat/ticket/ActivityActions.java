package app.chat.ticket;

import android.content.Intent;

import app.ui.contract.ScreenHost;

/**
 * Actions a host screen exposes in addition to ScreenHost.
 */
public interface ActivityActions extends ScreenHost{
    void enableNavigation();

    void disableNavigation();

    void showMessage(int messageResId);

    void finishWithResult();

    void openSettings();

    void openChat();

    void showError(int messageResId);

    void closeScreen();

    /**
     * Same parameters as Activity.onActivityResult, so results can be passed straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showKeyboard();

    void enableInput();

    void disableInput();

    void showDialog();

    boolean isSecret();

    void hideDialog();

    void onBackPressed();

    void refreshView();

    void scrollList();

    void setResult(int i);

    void selectItem(long saveId);

    void resetState();

    /** Leave (a member) or delete (the author). */
    void showProgress();

    /** Opens the deadline picker. */
    void hideProgress();

    // What the ticket's actions report back (TicketChatPresenter), under these names.

    /** The ticket was deleted, closed or left. */
    default void onItemClick(long ticketId) {
        selectItem(ticketId);
    }

    /** The ticket was resumed. */
    default void onRestored() {
        refreshView();
    }

    /** A ticket must keep two members. */
    default void onError5001() {
        closeScreen();
    }

    default void onError5003() {
        resetState();
    }

    /** The ticket is gone on the server. */
    default void onError5008() {
        openSettings();
    }

    default void onOtherError() {
        finishWithResult();
    }
}
