/*
 * Comparator for sorting Group lists, used when merging groups.
 */
package app.navigation.drawer;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.Group;

public final class LastMessageComparator<T> implements Comparator<T> {
    // Orders groups by their last message, newest first.
    @Override
    public final int compare(T first, T second) {
        // The arguments are swapped so later timestamps sort first; compareValues ranks null below
        // any value, so groups without a timestamp sort last.
        return ComparisonsKt.compareValues(((Group) second).getLastMessageTimestamp(), ((Group) first).getLastMessageTimestamp());
    }
}
