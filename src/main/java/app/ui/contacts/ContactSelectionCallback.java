/*
 * Asks whether a given Contact can be added and whether it is selected.
 */
package app.ui.contacts;

import org.talnefen.messenger.database.database.Contact;

public interface ContactSelectionCallback {
    boolean isContactAddable(Contact contact);

    boolean isContactSelected(Contact contact);
}
