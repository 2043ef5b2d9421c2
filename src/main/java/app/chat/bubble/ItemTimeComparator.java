/*
 * Orders BubbleController.DateHolder items by ascending timestamp through one shared stateless
 * instance; any other object type fails the casts with ClassCastException.
 */
package app.chat.bubble;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ItemTimeComparator implements Comparator {
    public static final ItemTimeComparator instance = new ItemTimeComparator();
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final BubbleController.DateHolder lhs = (BubbleController.DateHolder)o;
        final BubbleController.DateHolder rhs = (BubbleController.DateHolder)o2;
        return Intrinsics.compare(lhs.timestamp, rhs.timestamp);
    }
}
