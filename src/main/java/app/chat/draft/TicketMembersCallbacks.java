/*
 * Adds no methods; lets the members presenter serve as a ContactsPresenter.
 */
package app.chat.draft;

import app.contacts.chips.ContactsPresenter;

public interface TicketMembersCallbacks extends ContactsPresenter {
}
