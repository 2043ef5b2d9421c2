/*
 * Checks the attachment tabs against a real local database. setUp opens a DaoDatabaseService on
 * the Robolectric application and starts Koin through TestKoin with that database and fresh meta
 * and message caches. It seeds one ticket with a meta row, five attachments at known 2024 dates
 * and a message holding one link, plus one image on another ticket. Each test builds a tab's
 * loader or model for a ticket and compares what it lists, flattened by rows into header counts
 * and attachment ids.
 */
package ticket.attachments;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Link;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import app.attachments.DateHeaderItem;
import app.attachments.audio.AudioAttachmentsModel;
import app.attachments.documents.DocumentModel;
import app.cache2.MessageCache;
import app.cache2.MetaCache;
import app.core.model.FileMeta;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.links.LinksLoader;
import app.testing.TestKoin;
import messenger.database.service.DaoDatabaseService;

/**
 * The attachment browser's tabs read one ticket's attachments from the local database:
 * media by month (a header per month, newest first, files and audio left out), files under their
 * month, audio alone, and the links written in its messages (found once, then stored).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowseAttachmentsTest {
    /**
     * Ticket under test; other tickets use TICKET + 1 and TICKET + 2 so their rows stay apart from
     * it.
     */
    private static final long TICKET = 42;
    private DaoDatabaseService db;
    private Message message;

    @Before
    public void localStore() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        TestKoin.start(RuntimeEnvironment.getApplication(), DatabaseService.class, db, MetaRepository.class, new MetaCache(),
                MessageRepository.class, new MessageCache());
        // The ticket's meta row; the files tab returns it, and the test checks that its id is
        // TICKET.
        db.insertOrReplaceMetas(new Meta(TICKET, 0, 7, 0, 1, 0, 0, 0, 0, false, false, 1, 1, 0, 0, 1, 0, -1, 0, -1, 0));
        // Two March images (the 3rd and the 20th), a May image, a May PDF and a May voice message,
        // all on TICKET, with ids 1 to 5.
        db.insertOrReplaceAttachments(
                file(1, "image/jpeg", "march.jpg", 2024, Calendar.MARCH, 3),
                file(2, "image/jpeg", "march2.jpg", 2024, Calendar.MARCH, 20),
                file(3, "image/png", "may.png", 2024, Calendar.MAY, 9),
                file(4, "application/pdf", "report.pdf", 2024, Calendar.MAY, 10),
                file(5, "voicemessage/mp3", "voice.mp3", 2024, Calendar.MAY, 11));
        // An image in May but on the next ticket; if a tab listed it, id 6 would show in the
        // expected rows.
        Attachment otherTicket = file(6, "image/jpeg", "other.jpg", 2024, Calendar.MAY, 12);
        otherTicket.setTicketId(TICKET + 1);
        db.insertOrReplaceAttachments(otherTicket);
        // One message on TICKET whose read text carries the single link the links tab must find.
        message = new Message(900, "", 0, 1000, 1000, null, null, true, TICKET, 9, 1, null);
        // The text as read (the database keeps the one instance of the row while it is held).
        message.setParsedText("the plan is on https://example.org/plan today");
        db.insertOrReplaceMessages(message);
    }

    @After
    public void close() {
        // Koin is stopped before the database closes, and setUp opens both again for the next
        // test.
        TestKoin.stop();
        db.daoSession.getDatabase().close();
    }

    private static Attachment file(long id, String type, String name, int year, int month, int day) {
        // Calendar months count from zero, so callers pass Calendar.MARCH and the like; the time
        // is noon local time on that day.
        Calendar time = Calendar.getInstance();
        time.set(year, month, day, 12, 0, 0);
        // Every file starts on TICKET with path /files/ followed by its id; callers move it to
        // another ticket with setTicketId.
        return new Attachment(id, type, "/files/" + id, null, name, 100, 0, 0, 0, 500 + id, TICKET, 9,
                time.getTimeInMillis(), null, null);
    }

    /** Header counts and attachment ids in list order (a header as -count). */
    private static List<Long> rows(List<? extends FileMeta> items) {
        List<Long> rows = new ArrayList<>();
        for (FileMeta item : items) {
            // A header row becomes minus its count, so a header over two items reads -2 and stays
            // apart from the positive attachment ids.
            rows.add(item instanceof DateHeaderItem ? -((DateHeaderItem) item).itemCount : item.getId());
        }
        return rows;
    }

    @Test
    public void eachTabShowsItsOwnAttachmentsOfTheTicket() {
        // Media tab: May's header with one item (the PNG, id 3, since the PDF and voice message
        // stay out), then March's header with two, newest first: id 2 of the 20th before id 1 of
        // the 3rd.
        assertEquals(List.of(-1L, 3L, -2L, 2L, 1L), rows(new AttachmentsLoader(TICKET).items));

        DocumentModel files = new DocumentModel(TICKET);
        // Files tab: one May header over the PDF, id 4.
        assertEquals(List.of(-1L, 4L), rows(files.getItems()));
        assertEquals(TICKET, files.getMeta().getId());

        List<Attachment> audio = new AudioAttachmentsModel(TICKET).attachments;
        // The audio tab holds only the voice message, with no headers.
        assertEquals(1, audio.size());
        assertEquals("voice.mp3", audio.get(0).getName());

        // The link is found in the message's text and split into host and full address. It is then
        // stored, so the database holds one link row for TICKET afterwards.
        List<Link> links = new LinksLoader(TICKET).getLinks();
        assertEquals(1, links.size());
        assertEquals("example.org", links.get(0).getHost());
        assertEquals("https://example.org/plan", links.get(0).getSourcePath());
        assertEquals(1, db.findLinksByTicketId(TICKET).size());
    }

    @Test
    public void theSameMonthOfTwoYearsHasAHeaderEachInTheMediaTab() {
        // A ticket of its own, so only these two images count: March 2023 and March 2024 each get
        // a header of one, with 2024's id 8 first.
        Attachment lastYear = file(7, "image/jpeg", "march2023.jpg", 2023, Calendar.MARCH, 3);
        Attachment thisYear = file(8, "image/jpeg", "march2024.jpg", 2024, Calendar.MARCH, 3);
        lastYear.setTicketId(TICKET + 2);
        thisYear.setTicketId(TICKET + 2);
        db.insertOrReplaceAttachments(lastYear, thisYear);
        assertEquals(List.of(-1L, 8L, -1L, 7L), rows(new AttachmentsLoader(TICKET + 2).items));
    }
}
