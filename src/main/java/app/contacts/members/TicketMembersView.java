package app.contacts.members;

import app.contacts.chips.GroupContactsView;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import w.i;
import w.p.b.a;
import w.p.b.l;

/**
 * Member operations for a ticket. exchangeKeyWithMember and joinTicket report integer result codes
 * to their callbacks.
 */
public interface TicketMembersView extends GroupContactsView {
  void exchangeKeyWithMember(long contactId, l<? super Integer, i> callback);

  boolean isOwner();

  Contact findContact(long contactId);

  void joinTicket(long contactId, a<i> onOk, l<? super Integer, i> onError);

  List<Contact> getTicketMembers();
}
