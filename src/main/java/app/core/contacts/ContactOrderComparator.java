/*
 * Chains a delegate comparator with a contact tie-breaker chosen by kind: kind 0 falls back to
 * each contact's sort index, kind 1 to its lower-cased display name. ContactSorterImpl nests the
 * two so that weight is compared first, then sort index, then name.
 */
package app.core.contacts;

import app.chat.display.ContactNameFactory;

import java.util.Comparator;

import org.talnefen.messenger.database.database.Contact;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ContactOrderComparator<T> implements Comparator<T> {
    /**
     * Only 0 and 1 are handled; any other value makes compare throw.
     */
    public final int kind;
    public final Object delegate;

    public ContactOrderComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(T t, T t2) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            // The tie-breaker below runs only when the delegate reports the two as equal.
            int compare = ((Comparator) this.delegate).compare(t, t2);
            if (compare != 0) {
                return compare;
            }
            ContactNameFactory nameFactory = ContactNameFactory.INSTANCE;
            // toLowerCase uses the default locale, and compareValues orders the names by
            // String.compareTo, so "anna" sorts before "Boris".
            String str = ContactNameFactory.create((Contact) t).displayName().toLowerCase();
            Intrinsics.checkNotNullExpressionValue(str, "(this as java.lang.String).toLowerCase()");
            String str2 = ContactNameFactory.create((Contact) t2).displayName().toLowerCase();
            Intrinsics.checkNotNullExpressionValue(str2, "(this as java.lang.String).toLowerCase()");
            return ComparisonsKt.compareValues(str, str2);
        }
        int compare2 = ((Comparator) this.delegate).compare(t, t2);
        if (compare2 != 0) {
            return compare2;
        }
        // The smaller sort index comes first; indices 2 and 5 compare as -1.
        Integer valueOf = Integer.valueOf(((Contact) t).getSortIndex());
        Integer valueOf2 = Integer.valueOf(((Contact) t2).getSortIndex());
        return ComparisonsKt.compareValues(valueOf, valueOf2);
    }
}
