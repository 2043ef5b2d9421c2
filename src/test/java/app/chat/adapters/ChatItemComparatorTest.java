/*
 * Checks ChatItemComparator by shuffling and sorting six items and comparing the result with one
 * fixed order. The items are a date bubble, two messages, two attachments of the first message and
 * one unsent message.
 */
package app.chat.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;

import app.chat.bubble.BubbleDate;
import app.chat.model2.ChatItem;

/**
 * The order of a ticket's history: each day's date bubble first, a message before its
 * attachments, older before newer, and messages not yet on the server (negative ids) last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatItemComparatorTest {

    /**
     * Builds a message for ticket 9 whose two times both equal timestamp; only the id, the text
     * and the times vary between messages here.
     */
    private static Message message(long id, long timestamp) {
        return new Message(id, "m" + id, 0, timestamp, timestamp, null, null, true, 9, 1, 2, "s" + id);
    }

    /**
     * Builds an attachment of message messageId at the given time; every other field is the same
     * for each attachment.
     */
    private static Attachment attachment(long id, long messageId, long timestamp) {
        return new Attachment(null, id, "image/png", null, null, "a" + id, 1, 1, 1, 0, messageId, 9, 1,
                timestamp, false, null, null, null, null, null);
    }

    @Test
    public void historyReadsBubbleMessageAttachmentsThenNewerThenUnsent() {
        Message first = message(1, 1_000);
        // The bubble has the same time as message 1, yet the expected order puts the bubble first.
        BubbleDate day = new BubbleDate(1_000, 9, 1, 1_000, 1, "1 May");
        Attachment photo = attachment(11, 1, 1_000);
        // At 1 500 this attachment falls between message 1 (1 000) and message 2 (2 000), so the
        // attachments of message 1 come before the newer message.
        Attachment laterPhoto = attachment(12, 1, 1_500);
        Message second = message(2, 2_000);
        // The unsent message has the earliest time, 500, but is still expected last, so a negative
        // id outranks time.
        Message unsent = message(-3, 500);

        List<ChatItem> items = new ArrayList<>(Arrays.asList(unsent, laterPhoto, second, photo, first, day));
        // The fixed seed gives the same start order on every run, so a failure repeats.
        Collections.shuffle(items, new java.util.Random(4));
        items.sort(new ChatItemComparator());

        assertEquals(Arrays.asList(day, first, photo, laterPhoto, second, unsent), items);
    }
}
