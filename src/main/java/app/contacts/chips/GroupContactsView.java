/*
 * Group operations the presenter asks for: the filter receives merged contacts with the group ID
 * as its second argument, group ID 0 makes isOnline true, and the sort order picks the date-time
 * format.
 */
package app.contacts.chips;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import app.ui.contract.ResourceProvider;

/**
 * Group-specific operations used by {@link AbstractContactsPresenter}.
 * */
public interface GroupContactsView extends ResourceProvider {
    void clearGroup();

    int getSortOrder();

    Contact getContactById(long contactId);

    long getGroupId();

    List<Contact> applyFilter(List<? extends Contact> contacts, long sort);
}
