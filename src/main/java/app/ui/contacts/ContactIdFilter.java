/*
 * A one-argument Kotlin function object that tests whether a Contact's id is in a given list of
 * ids and returns the answer as a boxed Boolean, so it can serve as a filter predicate.
 */
package app.ui.contacts;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContactIdFilter extends Lambda implements Function1 {
    /**
     * The list is kept by reference, so later changes to it affect later invocations.
     */
    public final List<Long> ids;

    public ContactIdFilter(List<Long> list) {
        super(1);
        this.ids = list;
    }

    @Override
    public Object invoke(Object obj) {
        boolean z;
        Contact contact = (Contact) obj;
        // A null argument throws here, and a non-Contact argument fails at the cast above.
        Intrinsics.checkNotNullParameter(contact, "it");
        if (this.ids.contains(Long.valueOf(contact.getId()))) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
