/*
 * Screen contract for group membership: shows a confirmation for a contact with a confirm
 * callback, and exposes its input text.
 */
package group.membership;

import app.contacts.chips.ContactsScreen;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface GroupView extends ContactsScreen {
  void showConfirmation(Contact contact, Function1<? super Contact, Unit> onConfirm);

  String getInputText();
}
