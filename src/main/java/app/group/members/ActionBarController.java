package app.group.members;

import app.contacts.chips.ContactsScreen;

public interface ActionBarController extends ContactsScreen {
    /**
     * Shown while net member changes are pending and hidden once none remain.
     */
    void showDelegateButton();

    void hideDelegateButton();

    void refreshUi();
}
