/*
 * Drives a chat from the app's start into the ticket's attachment browser and checks the browser
 * by its tabs. Each test opens the chat's ticket-settings menu item and follows the settings
 * screen to the browser. It then reads what the ViewPager2's pages show. Every tab click is
 * followed by idle() before the pager's current item is checked. The first test has a second
 * account upload a file and a photo so the tabs have content. The second test taps a link and
 * reads the intent that the tap starts.
 */
package org.talnefen.messenger.activity.listattach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

/** From the start: the chat's ticket settings open the ticket's attachments, browsed by tab (its photos, files and links among them). */
public class ListAttachStartTest extends ChatStartTestBase {
    @Test
    public void theTicketsAttachmentsAreBrowsedByTab() throws Exception {
        ChatView chat = chatFromStart("browser", "the plan is on https://example.org/plan today");
        // The presenter and its meta are awaited so the ticket is known to the chat before its id
        // is used and the settings menu is opened.
        waitUntil("the ticket's first message", () -> chat.getChatPresenter() != null && chat.getChatPresenter().getMeta() != null);
        long photo;
        // The try-with-resources closes the second device's login once both uploads are sent;
        // photo keeps the id that sendFile returns, for the store check below.
        try (OtherUser device = OtherUser.login(server.port(), "browser@example.org", "secret-browser")) {
            device.sendFile(server.port(), chat.getTicketId(), "plan.pdf", "application/pdf", new byte[3000], null);
            // A photo sent without a preview, not downloaded here.
            photo = device.sendFile(server.port(), chat.getTicketId(), "beach.jpg", "image/jpeg", new byte[3000], null);
        }
        // The browser is opened only after the photo's record is in the local database, so the
        // media tab's list can include it.
        waitUntil("the photo stored", () -> KoinJavaComponent.get(DatabaseService.class).findAttachmentById(photo) != null);

        shadowOf(chat).clickMenuItem(R.id.ticketSettings);
        android.app.Activity settings = followStarted();
        settings.findViewById(R.id.commonMaterials).performClick();
        ListAttachView browser = (ListAttachView) followStarted();
        ViewPager2 pager = browser.findViewById(R.id.ticketViewPager);
        // The media tab shows the photo under its month's header.
        waitUntil("the photo in the media tab", () -> ((RecyclerView) pager.findViewById(R.id.list)).getChildCount() == 2);

        browser.findViewById(R.id.txv_files).performClick();
        idle();
        // The files tab is page 1 of the pager; the links and audio tabs below follow as pages 2
        // and 3.
        assertEquals(1, pager.getCurrentItem());
        // The file's extension reads beside its (not yet downloaded) status icon.
        waitUntil("the ticket's file", () -> showsText(pager, "plan.pdf") && pager.findViewById(R.id.loadedStatus).getWidth() > 0);
        // Hit rects are in each view's parent coordinates, and each id lookup takes the first
        // match in the pager. Rect.intersects uses strict comparisons, so two rects that only
        // share an edge do not count as overlapping.
        Rect extension = new Rect(), status = new Rect();
        pager.findViewById(R.id.extension).getHitRect(extension);
        pager.findViewById(R.id.loadedStatus).getHitRect(status);
        assertFalse("the status icon lies over the extension", Rect.intersects(extension, status));
        browser.findViewById(R.id.txv_links).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // The link row is matched by its host text, which comes from the message sent when the
        // chat was started.
        waitUntil("the ticket's link", () -> showsText(pager, "example.org"));
        browser.findViewById(R.id.txv_audio).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aTappedLinkOpensAsItWasWritten() throws Exception {
        // The URL has an uppercase path and query, so any change of case or loss of the query
        // would show in the opened intent's data.
        ChatView chat = chatFromStart("linker", "the plan is on https://example.org/Plan?key=AbC today");
        waitUntil("the ticket's first message", () -> chat.getChatPresenter() != null && chat.getChatPresenter().getMeta() != null);
        shadowOf(chat).clickMenuItem(R.id.ticketSettings);
        followStarted().findViewById(R.id.commonMaterials).performClick();
        ListAttachView browser = (ListAttachView) followStarted();
        ViewPager2 pager = browser.findViewById(R.id.ticketViewPager);
        browser.findViewById(R.id.txv_links).performClick();
        idle();
        waitUntil("the ticket's link", () -> showsText(pager, "example.org"));

        // row() picks the links list's row that shows this text, and its click should start an
        // activity for the link.
        row((RecyclerView) pager.findViewById(R.id.list_links), "example.org").performClick();
        // getNextStartedActivity reads Robolectric's queue of intents started from the
        // application, so this is the intent the tap produced.
        assertEquals("https://example.org/Plan?key=AbC",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
