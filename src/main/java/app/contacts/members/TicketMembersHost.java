/*
 * Contacts presenter type accepted by TicketMembersPresenter; declares nothing beyond
 * ContactsPresenter.
 */
package app.contacts.members;

import app.contacts.chips.ContactsPresenter;

public interface TicketMembersHost extends ContactsPresenter {
}
