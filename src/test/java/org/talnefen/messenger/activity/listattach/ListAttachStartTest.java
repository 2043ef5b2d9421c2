package org.talnefen.messenger.activity.listattach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.start.ChatStartTestBase;

/** Job 46 from the start: the chat's ticket settings open the ticket's attachments, browsed by tab (its links among them). */
public class ListAttachStartTest extends ChatStartTestBase {
    @Test
    public void theTicketsAttachmentsAreBrowsedByTab() throws Exception {
        ChatView chat = chatFromStart("browser", "the plan is on https://example.org/plan today");
        waitUntil("the ticket's first message", () -> chat.getChatPresenter() != null && chat.getChatPresenter().getMeta() != null);

        shadowOf(chat).clickMenuItem(R.id.ticketSettings);
        android.app.Activity settings = followStarted();
        settings.findViewById(R.id.commonMaterials).performClick();
        ListAttachView browser = (ListAttachView) followStarted();
        ViewPager2 pager = browser.findViewById(R.id.ticketViewPager);

        browser.findViewById(R.id.txv_files).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        browser.findViewById(R.id.txv_links).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        waitUntil("the ticket's link", () -> showsText(pager, "example.org"));
        browser.findViewById(R.id.txv_audio).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
    }
}
