/*
 * Orders links by ascending date with Long.compare, which avoids the overflow that subtracting two
 * longs could cause; the single shared INSTANCE serves every sort.
 */
package app.links;

import java.util.Comparator;

import org.talnefen.messenger.database.database.Link;

public final class LinkDateComparator implements Comparator<Link> {
    public static final LinkDateComparator INSTANCE = new LinkDateComparator();

    @Override
    public final int compare(Link a, Link b) {
        long date = a.getDate();
        long otherDate = b.getDate();
        return Long.compare(date, otherDate);
    }
}
