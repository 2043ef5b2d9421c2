/*
 * Predicate over chat items that picks out the items tied to one message id in a MessageTimeline.
 * Plain items match on their message id. A date bubble matches only when it carries the same day
 * label as that message and no other message in the timeline shares that label, so the bubble
 * belongs to that message alone.
 */
package app.chat.bubble.timeline;

import java.util.Iterator;

import org.talnefen.messenger.database.database.Message;

import app.chat.bubble.BubbleDate;
import app.chat.model2.ChatItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BubbleMessageFilter extends Lambda implements Function1 {
    public final long messageId;
    public final MessageTimeline timeline;

    public BubbleMessageFilter(MessageTimeline timeline, long messageId) {
        super(1);
        this.timeline = timeline;
        this.messageId = messageId;
    }

    public final boolean invoke(ChatItem it) {
        boolean matches = false;
        // Every date bubble takes this branch and is compared by its own label against the
        // message's label.
        if (it instanceof BubbleDate) {
            MessageTimeline timeline = this.timeline;
            long messageId = this.messageId;
            Iterable messagesList = timeline.items;
            Intrinsics.checkNotNullExpressionValue(messagesList, "messagesList");

            // The message with the given id that the date bubble belongs to
            ChatItem anchor = null;
            // Takes the first Message with the id; if none exists, anchor stays null and the
            // bubble is reported as not matching.
            for (Iterator iterator = messagesList.iterator(); iterator.hasNext(); ) {
                ChatItem candidate = (ChatItem) iterator.next();
                if (candidate instanceof Message && candidate.getMessageId() == messageId) {
                    anchor = candidate;
                    break;
                }
            }

            if (anchor != null) {
                String label = timeline.labelCache.getLabel(anchor.getTimestamp());
                // Labels come from the timeline's shared cache, so a bubble and a message on the
                // same day compare equal even when their timestamps differ.
                if (!Intrinsics.areEqual(timeline.labelCache.getLabel(it.getTimestamp()), label)) {
                    return false;
                }
                // Matches only when no other message shares the anchor's label
                for (int index = timeline.items.size() - 1; index >= 0; index--) {
                    ChatItem other = timeline.items.get(index);
                    if (other instanceof Message && !Intrinsics.areEqual(other, anchor) && Intrinsics.areEqual(timeline.labelCache.getLabel(other.getTimestamp()), label)) {
                        return false;
                    }
                }
                matches = true;
            }
        } else if (it.getMessageId() == this.messageId) {
            matches = true;
        }

        return matches;
    }

    @Override
    public Object invoke(Object value) {
        // Bridge for calls through Function1; a value that is not a ChatItem throws
        // ClassCastException.
        return this.invoke((ChatItem) value);
    }
}
