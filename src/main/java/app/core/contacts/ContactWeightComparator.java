/*
 * Orders contacts by descending weight by comparing the negated weights in ascending order.
 */
package app.core.contacts;

import java.util.Comparator;

import org.talnefen.messenger.database.database.Contact;

import kotlin.comparisons.ComparisonsKt;

public final class ContactWeightComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // Negation flips the order: weights 3.0 and 1.0 become -3.0 and -1.0, so the heavier
        // contact compares as smaller and sorts first.
        Double valueOf = Double.valueOf(-((Contact) t).getNewWeight());
        Double valueOf2 = Double.valueOf(-((Contact) t2).getNewWeight());
        return ComparisonsKt.compareValues(valueOf, valueOf2);
    }
}
