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

  /** The signed-in user's id: the members screen never shows it as a chip or lets it be removed. */
  default Long getCurrentUserId() {
    return ((app.settings2.AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(app.settings2.AppSettings.class), null, null)).getCurrentUserId();
  }
}
