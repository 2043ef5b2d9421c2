package app.tickets.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

/**
 * The ticket list's text search: a ticket of the shown group is found by its number or by
 * the text of one of its messages, whatever the case; with no search, no ticket is a result.
 */
public class TicketSearchTest {
    private final TicketFilter filter = new TicketFilter(new SearchNotifier() {
        public void clearResults() {}
        public void showMetas(long groupId, List<? extends Meta> metas) {}
        public void onLoadingFinished() {}
    });

    private static Meta ticket(long number, long groupId) {
        Meta meta = new Meta();
        meta.setFakeId(number);
        meta.setGroupId(groupId);
        return meta;
    }

    private static Message message(String text) {
        Message message = new Message();
        message.setParsedText(text);
        return message;
    }

    @Test
    public void findsATicketOfTheGroupByMessageTextInAnyCaseOrByItsNumber() {
        Meta ticket = ticket(4123, 7);
        List<Message> messages = Arrays.asList(message("hello"), message("Please send the INVOICE today"));
        filter.query = "invoice";
        assertTrue(filter.matches(ticket, messages, 7, 1));
        assertFalse(filter.matches(ticket, Collections.singletonList(message("hello")), 7, 1));
        assertFalse(filter.matches(ticket, messages, 8, 1));

        filter.query = "12";
        assertTrue(filter.matches(ticket, Collections.<Message>emptyList(), 7, 1));
    }

    @Test
    public void withoutASearchNothingIsAResult() {
        filter.query = "";
        assertFalse(filter.matches(ticket(4123, 7), Collections.singletonList(message("anything")), 7, 1));
    }
}
