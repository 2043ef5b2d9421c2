package app.group.admin;

import app.contacts.chips.ContactsScreen;

/**
 * The delegate button is shown only while new admins are picked.
 */
public interface AdminDelegationView extends ContactsScreen {
    void hideDelegateButton();

    void refreshUi();

    void setHeaderTitle(String str);

    void showDelegateButton();

    /** The screen's title: the action bar title, which the contacts screen sets in showToast. */
    default void setScreenTitle(String title) {
        showToast(title);
    }
}
