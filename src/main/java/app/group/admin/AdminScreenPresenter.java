/*
 * Presenter type for the admin screen, with nothing added to ContactsPresenter.
 */
package app.group.admin;

import app.contacts.chips.ContactsPresenter;

public interface AdminScreenPresenter extends ContactsPresenter {
}
