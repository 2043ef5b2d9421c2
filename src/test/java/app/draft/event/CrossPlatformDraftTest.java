package app.draft.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * A draft as the server keeps it: a new ticket's draft is kept here under the negated
 * group id, and what makes a draft empty.
 */
public class CrossPlatformDraftTest {
    private static CrossPlatformDraft draft(long groupId, long ticketId, long[] users, String text, long alarm) {
        return new CrossPlatformDraft(false, groupId, ticketId, users, text, "s", "", new ArrayList<>(), 100, alarm);
    }

    @Test
    public void aNewTicketsDraftIsKeptUnderTheNegatedGroup() {
        assertEquals(-42, draft(42, 0, new long[0], "x", 0).getDraftId());
        assertEquals(9, draft(42, 9, new long[0], "x", 0).getDraftId());
    }

    @Test
    public void aDraftIsEmptyWithoutTextAttachmentsDeadlineAndForANewTicketRecipients() {
        assertTrue(draft(1, 9, new long[] {3}, "", 0).isEmptyDraft());
        assertFalse(draft(1, 0, new long[] {3}, "", 0).isEmptyDraft());
        assertTrue(draft(1, 0, new long[0], "", 0).isEmptyDraft());
        assertFalse(draft(1, 9, new long[0], "", 5).isEmptyDraft());
        assertFalse(draft(1, 9, new long[0], "hi", 0).isEmptyDraft());
    }
}
