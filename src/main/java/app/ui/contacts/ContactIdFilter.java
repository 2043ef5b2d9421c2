package app.ui.contacts;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import w.p.b.Function1;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

/**
 * Predicate that is true when the contact's id is in ids. contains compares boxed values, so ids
 * must hold Long elements.
 */
public final class ContactIdFilter extends Lambda implements Function1 {
    public final List<Long> ids;

    public ContactIdFilter(List<Long> list) {
        super(1);
        this.ids = list;
    }

    @Override
    public Object invoke(Object obj) {
        boolean z;
        Contact contact = (Contact) obj;
        Intrinsics.e(contact, "it");
        if (this.ids.contains(Long.valueOf(contact.getId()))) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
