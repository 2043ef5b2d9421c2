/*
 * Orders messages by ascending id, with nulls placed before non-null messages; TicketMetaBuilder
 * sorts with the shared instance before taking the first and last messages.
 */
package app.ticket.loader2;

import java.util.Comparator;

import org.talnefen.messenger.database.database.Message;

public final class MessageIdComparator implements Comparator {
    public static final MessageIdComparator instance = new MessageIdComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Message message1 = (Message) obj;
        Message message2 = (Message) obj2;
        if (message1 == null) {
            return -1;
        }
        if (message2 == null) {
            return 1;
        }
        return Long.compare(message1.getId(), message2.getId());
    }
}
