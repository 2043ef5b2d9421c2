package group.membership;

import app.contacts.chips.GroupContactsView;

import org.talnefen.messenger.database.database.Contact;

/**
 * Member changes for a group. Each call takes the affected contact.
 */
public interface GroupMembershipActions extends GroupContactsView {
  void addMember(Contact contact);

  void removeMember(Contact contact);
}
