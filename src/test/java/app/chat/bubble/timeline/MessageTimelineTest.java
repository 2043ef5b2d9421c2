/*
 * Feeds pages of messages to a MessageTimeline and checks its items list: the message ids in list
 * order, the BubbleDate entries, and which message each bubble points to. setUp starts a Koin
 * context with the context provider and settings definitions and builds a fresh controller and
 * timeline for each test; tearDown stops Koin. The helpers pick messages or bubbles out of
 * timeline.items by type, and bubbleOf finds a day's bubble by where its time falls.
 */
package app.chat.bubble.timeline;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Message;

import app.chat.bubble.BubbleController;
import app.chat.bubble.BubbleDate;
import app.chat.model2.ChatItem;
import app.context.ContextProvider;
import app.di.AppSettingsDefinition;
import app.di.ContextProviderDefinition;
import app.settings2.AppSettings;
import kotlin.Unit;

/**
 * A ticket's history as it comes in pages: each page joins the list once per message, every
 * day gets one date bubble that sits on the day's earliest message, and a message row that was
 * listed before its text arrived is replaced in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageTimelineTest {

    /**
     * Local midnights of two days in a row; messages are placed inside them by adding multiples of
     * HOUR.
     */
    private static final long DAY_A = at(2024, Calendar.MARCH, 5, 0);
    private static final long DAY_B = at(2024, Calendar.MARCH, 6, 0);
    private static final long HOUR = 3_600_000L;

    private BubbleController controller;
    private MessageTimeline timeline;

    @Before
    public void setUp() {
        // The day labels read the language setting (App's definitions of the settings and their context).
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE);
        single(module, AppSettings.class, AppSettingsDefinition.INSTANCE);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        // The three lambdas give fixed values (0 and empty strings); of the controller, only its
        // timestamps map is checked.
        controller = new BubbleController(new TextView(RuntimeEnvironment.getApplication()), () -> 0, () -> "", position -> "");
        // Ticket 9 matches the ticket of every message that message() builds; the provider finds
        // no upload session for any attachment.
        timeline = new MessageTimeline(9, controller, new AttachmentSessionIdProvider() {
            public java.util.Set<Long> findSessionIds(long attachmentId) { return Collections.emptySet(); }
            public Long findSessionId(long attachmentId) { return null; }
        });
    }

    @After
    public void tearDown() {
        // Stopping Koin lets the next test's setUp start a new context.
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void anOlderPageJoinsOnceAndItsDayBubbleMovesToTheDaysFirstMessage() {
        // First page: messages 3 and 4 fall on day A and message 5 on day B, so there is one
        // bubble for each day.
        timeline.updateItems(Arrays.asList(message(3, DAY_A + 10 * HOUR), message(4, DAY_A + 15 * HOUR), message(5, DAY_B + 9 * HOUR)));
        assertEquals(Arrays.asList(3L, 4L, 5L), messageIds());
        assertEquals(2, bubbles().size());
        assertEquals(3L, bubbleOf(DAY_A).getMessageId());

        // The next page back in time overlaps the first one by message 3.
        timeline.updateItems(Arrays.asList(message(2, DAY_A + 8 * HOUR), message(3, DAY_A + 10 * HOUR)));

        // Message 3 is not listed twice, and the new message 2 is appended after the existing ones
        // instead of being sorted in.
        assertEquals(Arrays.asList(3L, 4L, 5L, 2L), messageIds());
        assertEquals(2, bubbles().size());
        BubbleDate dayA = bubbleOf(DAY_A);
        // Day A's bubble moves from message 3 at 10h to the earlier message 2 at 8h, and the
        // controller's timestamps drop the old key for the new one.
        assertEquals(DAY_A + 8 * HOUR, dayA.getTimestamp());
        assertEquals(2L, dayA.getMessageId());
        assertTrue(controller.timestamps.containsKey(DAY_A + 8 * HOUR));
        assertFalse(controller.timestamps.containsKey(DAY_A + 10 * HOUR));
        // Day B got no new message, so its bubble keeps message 5's time.
        assertEquals(DAY_B + 9 * HOUR, bubbleOf(DAY_B).getTimestamp());
    }

    @Test
    public void aMessageListedBeforeItsTextArrivedIsReplacedInPlace() {
        // A null text stands for a message that was listed before its text arrived.
        Message pending = new Message(7, null, 0, DAY_A + HOUR, DAY_A + HOUR, null, null, true, 9, 1, 2, "s7");
        timeline.mergeNewItems(new ArrayList<ChatItem>(Arrays.asList(pending, message(8, DAY_A + 2 * HOUR))));

        // The same two ids again, now with text; the list must not grow.
        timeline.mergeNewItems(new ArrayList<ChatItem>(Arrays.asList(message(7, DAY_A + HOUR), message(8, DAY_A + 2 * HOUR))));

        assertEquals(Arrays.asList(7L, 8L), messageIds());
        // Row 0 now holds the message with its text, "m7".
        assertEquals("m7", timeline.getMessageAt(0).getMessage());
    }

    /** Deleting the only message of a day takes that day's bubble away and leaves the other days'. */
    @Test
    public void deletingADaysOnlyMessageLeavesTheOtherDaysBubbles() {
        // A third day, 24 hours after day B's midnight, with message 6 as its only message.
        long dayC = DAY_B + 24 * HOUR;
        timeline.updateItems(Arrays.asList(message(3, DAY_A + 10 * HOUR), message(4, DAY_A + 15 * HOUR), message(5, DAY_B + 9 * HOUR), message(6, dayC + 9 * HOUR)));
        // Newest first, as ChatPresenter.updateIdBounds sorts the list (MessageComparator).
        timeline.items.sort(Collections.reverseOrder(new app.chat.adapters.ChatItemComparator()));

        // The filter is built for message 5, day B's only message; the asserts expect both the
        // message and day B's bubble to be gone.
        kotlin.collections.CollectionsKt.removeAll(timeline.items, new BubbleMessageFilter(timeline, 5));

        // The newest-first order from the sort is kept through the removal.
        assertEquals(Arrays.asList(6L, 4L, 3L), messageIds());
        assertEquals(2, bubbles().size());
        assertEquals(3L, bubbleOf(DAY_A).getMessageId());
        // The other days keep their bubbles on their earliest messages: 3 for day A and 6 for day
        // C.
        assertEquals(6L, bubbleOf(dayC).getMessageId());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Message message(long id, long timestamp) {
        return new Message(id, "m" + id, 0, timestamp, timestamp, null, null, true, 9, 1, 2, "s" + id);
    }

    /**
     * Collects the ids of Message entries only, in list order, skipping bubbles.
     */
    private List<Long> messageIds() {
        List<Long> ids = new ArrayList<>();
        for (ChatItem item : timeline.items) {
            if (item instanceof Message) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    private List<BubbleDate> bubbles() {
        List<BubbleDate> bubbles = new ArrayList<>();
        for (ChatItem item : timeline.items) {
            if (item instanceof BubbleDate) {
                bubbles.add((BubbleDate) item);
            }
        }
        return bubbles;
    }

    /**
     * A bubble carries its message's time rather than midnight, so it is matched by falling within
     * [day, day + 24h). If no bubble matches, the test fails.
     */
    private BubbleDate bubbleOf(long day) {
        for (BubbleDate bubble : bubbles()) {
            if (bubble.getTimestamp() >= day && bubble.getTimestamp() < day + 24 * HOUR) {
                return bubble;
            }
        }
        throw new AssertionError("no bubble for the day");
    }

    /**
     * clear() zeroes the minutes, seconds and milliseconds, so the result is exactly that hour in
     * the default time zone. Months are 0-based, as the Calendar constants are.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }
}
