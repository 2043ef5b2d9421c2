/*
 * View contract for group creation: done-button visibility, a loading state and group submission.
 */
package app.group.create;

import app.contacts.chips.ContactsScreen;

public interface GroupCreateView extends ContactsScreen {
    void hideDoneButton();

    void showDoneButton();

    void showLoading();

    void submitGroup();
}
