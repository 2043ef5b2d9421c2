/*
 * Orders Contact objects by the length of their user name, longest first, with a null name counted
 * as length zero.
 */
package app.chat.holder;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.Contact;

public final class ContactNameComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t2, T t3) {
        int i2;
        String userName = ((Contact) t3).getUserName();
        int i3 = 0;
        if (userName == null) {
            i2 = 0;
        } else {
            i2 = userName.length();
        }
        String userName2 = ((Contact) t2).getUserName();
        if (userName2 != null) {
            i3 = userName2.length();
        }
        // Comparing the second argument's length to the first reverses the natural order, so
        // "alexander" (9) sorts before "bo" (2); an element that is not a Contact throws
        // ClassCastException.
        return ComparisonsKt.compareValues(Integer.valueOf(i2), Integer.valueOf(i3));
    }
}
