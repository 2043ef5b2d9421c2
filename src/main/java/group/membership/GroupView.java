package group.membership;

import app.contacts.chips.ContactsScreen;

import org.talnefen.messenger.database.database.Contact;

import w.i;
import w.p.b.l;

/**
 * Group screen that asks for removal confirmation and exposes the current input text.
 */
public interface GroupView extends ContactsScreen {
  void showConfirmation(Contact contact, l<? super Contact, i> onConfirm);

  /**
   * May be null. refreshScreen treats null like empty input.
   */
  String getInputText();
}
