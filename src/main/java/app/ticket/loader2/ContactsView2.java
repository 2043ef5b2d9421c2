/*
 * Callback surface for a contacts screen: contacts with their public keys, an empty state, or
 * group ids, plus onResult from ResultListener.
 */
package app.ticket.loader2;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.PublicPGPKey;

public interface ContactsView2 extends ResultListener {
    void showContacts(List<? extends Contact> contacts, List<? extends PublicPGPKey> keys);

    void showEmpty();

    void showGroupIds(List<Long> list);
}
