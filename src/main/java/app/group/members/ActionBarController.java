package app.group.members;

import app.contacts.chips.ContactsScreen;

public interface ActionBarController extends ContactsScreen {
    /**
     * Shown while net member changes are pending and hidden once none remain.
     */
    void showDelegateButton();

    void hideDelegateButton();

    void refreshUi();

    /** Save was pressed: the members' changes are being sent, so the list shows its progress. */
    default void reloadMembers() {
        showProgress();
    }
}
