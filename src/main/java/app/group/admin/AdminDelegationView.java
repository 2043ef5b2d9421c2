/*
 * Screen contract that adds a delegate button, a UI refresh and a header title to ContactsScreen.
 */
package app.group.admin;

import app.contacts.chips.ContactsScreen;

public interface AdminDelegationView extends ContactsScreen {
    void hideDelegateButton();

    void refreshUi();

    void setHeaderTitle(String str);

    void showDelegateButton();
}
