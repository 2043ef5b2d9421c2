/*
 * Tells whether a contact id has info. ContactMembersAdapter enables swipe and the menu only for
 * such contacts.
 */
package app.contact.members;

public interface ContactInfoProducer {
    boolean hasInfo(long contactId);
}
