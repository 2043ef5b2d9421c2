/*
 * Sorts chat items so that, among items sharing a message id, the date bubble comes first, then
 * the message, then its attachments. Across messages, items are ordered by timestamp and then
 * absolute id, and items with a negative message id go after those with a non-negative one. The
 * two public bounds are mutable state the caller sets before sorting, and a preloader item lands
 * among the items whose ids fall inside them.
 */
package app.chat.adapters;

import app.di.KoinHolder;
import kotlin.math.MathKt;

import java.util.Comparator;

import app.chat.bubble.BubbleDate;
import app.chat.model2.ChatItem;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;


/**
 * Orders chat items with nulls last. Items matched by KoinHolder.isPreloaderItem compare to a BubbleDate by timestamp
 * and to any other item by its id against lowerBound..upperBound.
 */
public final class ChatItemComparator implements Comparator<ChatItem> {

	/**
	 * Inclusive id range, read on every compare; items with ids inside it compare equal to a
	 * preloader item.
	 */
	public long lowerBound;

	public long upperBound;

	@Override
	public int compare(ChatItem item1, ChatItem item2) {
		if (item1 == null) {
			return (item2 == null) ? 0 : 1;
		}

		if (item2 == null) {
			return -1;
		}

		// items matched by KoinHolder.isPreloaderItem are placed against the id range between lowerBound and upperBound
		if (KoinHolder.isPreloaderItem(item1)) {
			if (item2 instanceof BubbleDate) {
				return compareByTimestamp(item1, item2);
			} else if (item2.getId() < lowerBound) {
				return 1;
			} else if (item2.getId() <= upperBound) {
				return 0;
			}
		} else if (KoinHolder.isPreloaderItem(item2)) {
			if (item1 instanceof BubbleDate) {
				return compareByTimestamp(item1, item2);
			} else if (item1.getId() >= lowerBound) {
				return (item1.getId() > upperBound ? 1 : 0);
			}
		} else {
			// Same message id: the date bubble, then the message, then its attachments; pairs not
			// caught below fall through to -1.
			if (item1.getMessageId() == item2.getMessageId()) {
				if (item1 instanceof Message) {
					if (item2 instanceof BubbleDate) {
						return 1;
					} else if (!(item2 instanceof Attachment)) {
						return 0;
					}
				} else if (item1 instanceof Attachment) {
					if (item2 instanceof BubbleDate) {
						return 1;
					} else if (item2 instanceof Message) {
						return 1;
					} else if (item2 instanceof Attachment) {
						int timeComparison = compareByTimestamp(item1, item2);
						if (timeComparison == 0) {
							// A tie on time is broken by absolute id: ids -7 and 5 give sign(7 -
							// 5) = 1.
							return MathKt.getSign(Math.abs(item1.getId()) - Math.abs(item2.getId()));
						}
						return timeComparison;
					}
					return 0;
				} else if (item1 instanceof BubbleDate) {
					if (!(item2 instanceof Message) && !(item2 instanceof Attachment)) {
						return 0;
					}
				} else {
					return 0;
				}
			} else {
				// Items with a negative message id go after the rest, and among themselves are
				// ordered only by timestamp.
				if (item1.getMessageId() < 0) {
					if (item2.getMessageId() < 0) {
						return compareByTimestamp(item1, item2);
					} else {
						return 1;
					}
				} else if (item2.getMessageId() >= 0) {
					int timeComparison = compareByTimestamp(item1, item2);
					if (timeComparison == 0) {
						return MathKt.getSign(Math.abs(item1.getId()) - Math.abs(item2.getId()));
					}
					return timeComparison;
				}
			}
		}

		return -1;
	}

	public final int compareByTimestamp(ChatItem item1, ChatItem item2) {
		// The difference is a long; MathKt.getSign yields the int result.
		return MathKt.getSign(item1.getTimestamp() - item2.getTimestamp());
	}
}
