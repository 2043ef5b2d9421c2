/*
 * Checks how AnnouncementMessage reads announcement bodies, both from a JSONObject through parse
 * and from a stored Message through parseMessage. The first test covers the user and alarm action
 * types and the start and end action sets. The second covers the fallback for unknown actions and
 * the null result for bodies that cannot be read.
 */
package app.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Message;

/** The system announcements a ticket shows: what each action's JSON body reads as. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncementMessageTest {

    /**
     * Wraps a body in a Message of type ANNOUNCEMENT so that parseMessage can be tested; only the
     * body varies between calls.
     */
    private static Message announcement(String body) {
        return new Message(1, body, Message.ANNOUNCEMENT, 10, 10, null, null, true, 5, 1, 2, "s");
    }

    @Test
    public void memberAndCompletionActionsCarryTheUserAndDeadlinesTheirDate() throws Exception {
        AnnouncementMessage added = AnnouncementMessage.parse(new JSONObject("{\"action\":\"add_user\",\"user_id\":42}"));
        assertEquals(new AnnouncementUserActionMessage("add_user", 42), added);
        // add_user must be among the start actions, and del_user below among the end actions.
        assertTrue(AnnouncementMessage.startActions.contains(added.getAction()));

        AnnouncementMessage removed = AnnouncementMessage.parseMessage(announcement("{\"action\":\"del_user\",\"user_id\":7}"));
        assertEquals(new AnnouncementUserActionMessage("del_user", 7), removed);
        assertTrue(AnnouncementMessage.endActions.contains(removed.getAction()));

        assertEquals(new AnnouncementAlarmMessage("alarmStart", 1700000000000L),
                AnnouncementMessage.parse(new JSONObject("{\"action\":\"alarmStart\",\"alarm_date\":1700000000000}")));
        // A deadline's end without its date still reads, with date 0.
        assertEquals(new AnnouncementAlarmMessage("alarmEnd", 0),
                AnnouncementMessage.parse(new JSONObject("{\"action\":\"alarmEnd\"}")));
    }

    @Test
    public void unknownActionsFallBackAndBrokenBodiesReadAsNothing() throws Exception {
        AnnouncementMessage other = AnnouncementMessage.parse(new JSONObject("{\"action\":\"renamed\"}"));
        assertTrue(other instanceof AnnouncementActionMessage);
        assertEquals("renamed", other.getAction());

        // Text that is not JSON, a body with no action, and a member action without user_id all
        // give null rather than throwing.
        assertNull(AnnouncementMessage.parseMessage(announcement("not json")));
        assertNull(AnnouncementMessage.parseMessage(announcement("{\"user_id\":3}")));
        // A member action needs the member.
        assertNull(AnnouncementMessage.parseMessage(announcement("{\"action\":\"exit_user\"}")));
    }
}
