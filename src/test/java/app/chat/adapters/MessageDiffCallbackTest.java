package app.chat.adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.UploadingAttachment;

import app.chat.model2.ChatItem;
import app.contacts.ContactCache;
import app.ticket.chat.ChatOrchestrator;
import app.transfer.event.FileUploadSuccessEvent;

/**
 * Which rows of a ticket's history are redrawn when the list changes: an own
 * attachment keeps its row when its upload finishes and it gets the server's id; a message is drawn
 * again when its time or its sender's profile changed, or when it mentions the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDiffCallbackTest {

    @After
    public void tearDown() {
        ContactCache.contactsById.clear();
    }

    @Test
    public void anUploadedAttachmentKeepsItsRowAndChangedMessagesAreRedrawn() {
        ContactCache.contactsById.put(1L, new Contact(1, "ann", "ann@example.org", null, null, null, true, true, 0, 7));
        // The upload of session 5 ends: the server calls the attachment 42.
        ChatOrchestrator.instance.register();
        UploadingAttachment uploaded = new UploadingAttachment();
        uploaded.setAttachmentId(42);
        EventBus.getDefault().post(new FileUploadSuccessEvent(9, Uri.EMPTY, 5, uploaded, Uri.EMPTY));

        List<ChatItem> before = Arrays.asList(message(1, 100), message(2, 200), attachment(-5, 2));
        List<ChatItem> after = Arrays.asList(message(1, 100), message(2, 250), attachment(42, 2));
        MessageDiffCallback diff = new MessageDiffCallback(after, before, Arrays.asList(7L, 7L, 7L), Collections.<Long>emptyList());

        assertTrue(diff.areItemsTheSame(2, 2));
        assertTrue(diff.areContentsTheSame(2, 2));
        assertTrue(diff.areContentsTheSame(0, 0));
        assertFalse(diff.areContentsTheSame(1, 1));

        // The sender's profile changed since the rows were drawn (update date 6 then, 7 now).
        assertFalse(new MessageDiffCallback(after, before, Arrays.asList(6L, 6L, 6L), Collections.<Long>emptyList())
                .areContentsTheSame(0, 0));
        // A message that mentions the user is always drawn again.
        assertFalse(new MessageDiffCallback(after, before, Arrays.asList(7L, 7L, 7L), Collections.singletonList(1L))
                .areContentsTheSame(0, 0));
    }

    private static Message message(long id, long timestamp) {
        return new Message(id, "m" + id, 0, timestamp, timestamp, null, null, true, 9, 1, 2, "s" + id);
    }

    private static Attachment attachment(long id, long messageId) {
        return new Attachment(null, id, "image/png", null, null, "a" + id, 1, 1, 1, 0, messageId, 9, 1,
                300, false, null, null, null, null, null);
    }
}
