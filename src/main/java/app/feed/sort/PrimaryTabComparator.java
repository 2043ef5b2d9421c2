/*
 * Fixes TabItemComparator to its tab 0 group ordering.
 */
package app.feed.sort;

public final class PrimaryTabComparator extends TabItemComparator {

    public PrimaryTabComparator() {
        super(0);
    }
}
