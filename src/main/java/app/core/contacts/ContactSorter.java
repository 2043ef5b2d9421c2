/*
 * Declares how a contact list is ordered, either by the current group or by an explicit group id.
 */
package app.core.contacts;

import org.koin.core.KoinComponent;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

public interface ContactSorter extends KoinComponent {
    List<Contact> sortContacts(List<? extends Contact> userList);

    List<Contact> sortContactsForGroup(List<? extends Contact> userList, long groupId);
}
