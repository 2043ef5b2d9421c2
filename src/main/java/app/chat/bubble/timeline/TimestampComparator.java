/*
 * Singleton comparator that MessageTimeline uses to sort incoming chat items before it adds date
 * bubbles.
 */
package app.chat.bubble.timeline;

import java.util.Comparator;

import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders items with a non-negative message id first, each group by timestamp.
 */
public final class TimestampComparator implements Comparator<ChatItem> {
    public static final TimestampComparator INSTANCE;

	static {
		TimestampComparator comparator = new TimestampComparator();
		INSTANCE = comparator;
	}

	@Override
	public final int compare(ChatItem first, ChatItem second) {
        // Example: (id 2, ts 7), (id -1, ts 5), (id 3, ts 10) sort to (2, 7), (3, 10), (-1, 5); id
        // 0 falls in the non-negative group.
        return (first.getMessageId() < 0L)
                ? ((second.getMessageId() < 0L) ? Intrinsics.compare(first.getTimestamp(), second.getTimestamp()) : +1)
                : ((second.getMessageId() < 0L) ? -1 : Intrinsics.compare(first.getTimestamp(), second.getTimestamp()));
    }
}
