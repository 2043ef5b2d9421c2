/*
 * Screen contract for ticket members: invites a contact with a title and message, taking success,
 * error and done callbacks, and shows or hides the delegate button.
 */
package app.contacts.members;

import app.contacts.chips.ContactsScreen;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TicketMemberDialogs extends ContactsScreen {
  void inviteMember(Contact contact, String title, String message, Function1<? super Contact, Unit> onSuccess,
      Function1<? super Contact, Unit> onError, Function1<? super Contact, Unit> onDone);

  void hideDelegateButton();

  void showDelegateButton();
}
