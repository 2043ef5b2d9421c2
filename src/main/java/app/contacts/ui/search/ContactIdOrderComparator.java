/*
 * Comparator that makes a filtered contact list follow the order of a given id list;
 * ContactsSearchController uses it to restore the source order.
 */
package app.contacts.ui.search;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Contact;

// Orders contacts by the position of their id in the list; unknown ids and nulls go last
public final class ContactIdOrderComparator implements Comparator {
    public ContactIdOrderComparator(List<Long> ids) {
        super();
        this.ids = ids;
    }

    @Override
    public int compare(Object a, Object b) {
        Contact blockA = (Contact)a;
        Contact blockB = (Contact)b;
        boolean a1 = blockA != null;
        boolean b1 = blockB != null;
        if (a1) {
            if (b1) {
                // indexOf scans the list, so each comparison costs time linear in the number of
                // ids.
                int index1 = this.ids.indexOf(blockA.getId());
                int index2 = this.ids.indexOf(blockB.getId());
                if (index1 == -1) {
                    return index2 == -1 ? 0 : 1;
                }

                // Example with ids [5, 9]: contacts 9 and 7 give indexes 1 and -1, so 9 sorts
                // first; two unknown ids compare equal.
                return index2 == -1 ? -1 : Intrinsics.compare(index1, index2);
            }

            return -1;
        } else {
            return b1 ? 1 : 0;
        }
    }

    public final List<Long> ids;
}
