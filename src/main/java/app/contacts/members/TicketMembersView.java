package app.contacts.members;

import app.contacts.chips.GroupContactsView;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Member operations for a ticket. exchangeKeyWithMember and joinTicket report integer result codes
 * to their callbacks.
 */
public interface TicketMembersView extends GroupContactsView {
  void exchangeKeyWithMember(long contactId, Function1<? super Integer, Unit> callback);

  boolean isOwner();

  Contact findContact(long contactId);

  void joinTicket(long contactId, Function0<Unit> onOk, Function1<? super Integer, Unit> onError);

  List<Contact> getTicketMembers();
}
