package group.membership;

import app.contacts.chips.ContactsPresenter;

/**
 * Adds nothing to ContactsPresenter. It types the host of a group membership controller.
 */
public interface GroupHost extends ContactsPresenter {
}
