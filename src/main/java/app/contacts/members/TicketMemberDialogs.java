package app.contacts.members;

import app.contacts.chips.ContactsScreen;

import org.talnefen.messenger.database.database.Contact;

import w.i;
import w.p.b.l;

/**
 * Screen for ticket members, with an invite dialog and a delegate button that can be shown or
 * hidden.
 */
public interface TicketMemberDialogs extends ContactsScreen {
  void inviteMember(Contact contact, String title, String message, l<? super Contact, i> onSuccess,
      l<? super Contact, i> onError, l<? super Contact, i> onDone);

  void hideDelegateButton();

  void showDelegateButton();
}
