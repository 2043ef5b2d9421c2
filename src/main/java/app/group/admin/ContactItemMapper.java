/*
 * Maps a contact to the chip item the fragment adds: the display name from ContactNameFactory, the
 * contact's id, and a flag that is false exactly when the id is in the owner's adminIds.
 */
package app.group.admin;

import app.chat.display.ContactNameFactory;
import app.ui.list.NamedItem;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContactItemMapper extends Lambda implements Function1 {
    public final AdminDelegationFragment owner;

    public ContactItemMapper(AdminDelegationFragment adminDelegationFragment) {
        super(1);
        this.owner = adminDelegationFragment;
    }

    @Override
    public Object invoke(Object obj) {
        Contact contact = (Contact) obj;
        // A null contact fails here with an exception.
        Intrinsics.checkNotNullParameter(contact, "selectedUser");
        // existing admins are shown as chips that cannot be removed
        return new NamedItem(ContactNameFactory.create(contact).displayName(), contact.getId(), !this.owner.adminIds.contains(Long.valueOf(contact.getId())));
    }
}
