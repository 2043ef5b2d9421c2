/*
 * A Kotlin one-argument predicate that is true for the contact whose id equals userId; the
 * controller uses it to drop the current user from the member list.
 */
package app.mention2;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContactIdMatcher extends Lambda implements Function1 {
    public final long userId;

    public ContactIdMatcher(long userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(((Contact) obj).getId() == this.userId);
    }
}
