/*
 * Marker contract for the create-group presenter that adds nothing to ContactsPresenter.
 */
package app.group.create;

import app.contacts.chips.ContactsPresenter;

public interface CreateGroupContract extends ContactsPresenter {
}
