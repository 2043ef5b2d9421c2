/*
 * Opens a ticket's chat from the start and sends files through it. The first test registers two
 * content-provider documents of 50,000 random bytes and hands them to the chat as the picker's
 * result. It waits for both uploads to get attachment ids, leave the upload queue and show their
 * delete buttons, then taps send and checks the stored message and the emptied composer. The
 * second test returns a uri no provider serves and expects a toast and no upload. openSystemPicker
 * opens the document picker from the attach dialog and returns its intent, which each result must
 * answer.
 */
package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.start.ChatStartTestBase;

import app.attachment.download.FileUploadManager;

/**
 * Installs the JobSchedulerStandIn shadow for every test in this class.
 */
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
/** From the start: a ticket's chat opened from the main screen sends files. */
public class AttachmentStartTest extends ChatStartTestBase {
    /** Two documents chosen at once in the system's picker upload side by side under their own names and sizes, and go out with the message. */
    @Test
    public void documentsPickedInTheSystemPickerAreUploadedAndSent() throws Exception {
        ChatView chat = chatFromStart("uploader");
        // Two documents apps, each holding one document (picked by their content uris, which don't name them).
        Intent picked = new Intent();
        // The names differ in length (10 and 16), so each document gets its own random seed,
        // authority (org.example.10, org.example.16) and uri path.
        for (String name : new String[] {"report.pdf", "budget-2027.xlsx"}) {
            byte[] bytes = new byte[50_000];
            new Random(name.length()).nextBytes(bytes);
            Uri document = Uri.parse("content://org.example." + name.length() + "/document/" + name.length());
            // The cursor carries the display name and size the app can read for the uri. The
            // supplier gives a new stream over the same bytes each time the uri is opened.
            MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            row.addRow(new Object[] {name, bytes.length});
            provide(document.getAuthority(), row);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(bytes));
            // The first uri creates the clip data and the second is added to it, so the result
            // carries both documents as clip items and none as its data uri.
            if (picked.getClipData() == null) picked.setClipData(ClipData.newRawUri(null, document)); else picked.getClipData().addItem(new ClipData.Item(document));
        }
        Intent picker = openSystemPicker(chat);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        // An attachment id above zero marks an upload the server has accepted.
        waitUntil("both uploaded", () -> chat.getUploads().size() == 2 && chat.getUploads().stream().allMatch(u -> u.getAttachmentId() > 0));
        // The upload queue is static, so only entries for this chat's ticket are checked.
        waitUntil("both uploads finished", () -> FileUploadManager.uploadQueue.stream().noneMatch(upload -> upload.options.chatId == chat.getTicketId()));
        // Tapped once the composer shows both uploaded (their delete buttons), as a user sees them.
        RecyclerView files = chat.findViewById(R.id.attachments_list);
        waitUntil("both shown uploaded", () -> files.getChildCount() == 2 && files.getChildAt(0).findViewById(R.id.attach_delete).isShown()
                && files.getChildAt(1).findViewById(R.id.attach_delete).isShown());
        waitUntil("the send button", () -> chat.findViewById(R.id.sendImageView).hasOnClickListeners());
        chat.findViewById(R.id.sendImageView).performClick();

        // A message with an id above zero and both files.
        Predicate<Message> withFiles = m -> m.getId() > 0 && m.getAttachments().size() == 2;
        waitUntil("sent with the files", () -> database.findMessagesByTicketId(chat.getTicketId()).stream().anyMatch(withFiles));
        List<Attachment> sent = database.findMessagesByTicketId(chat.getTicketId()).stream().filter(withFiles).findFirst().get().getAttachments();
        assertEquals(Set.of("report.pdf", "budget-2027.xlsx"), sent.stream().map(Attachment::getName).collect(Collectors.toSet()));
        // Each stored size matches the 50,000 bytes its stream served.
        assertTrue(sent.stream().allMatch(a -> a.getSize() == 50_000));
        // The sent files left the composer: no second tap sends them again.
        assertEquals(0, chat.getUploads().size());
        assertFalse(chat.findViewById(R.id.sendImageView).hasOnClickListeners());
    }

    /** A document the system's picker hands over that can't be read is not attached; the user is told. */
    @Test
    public void anUnreadableDocumentIsNotUploaded() throws Exception {
        ChatView chat = chatFromStart("unreadable");
        Intent picker = openSystemPicker(chat);
        // No provider or stream is registered for this uri, so nothing can be read from it.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.example.gone/document/7")));

        // Only the prefix is compared, as the toast may carry more after the localized text.
        waitUntil("the message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(chat.getLocalizedString("fileNotUploaded")));
        assertEquals(0, chat.getUploads().size());
    }

    private static Intent openSystemPicker(ChatView chat) {
        // Both storage permissions are granted before the attach button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        chat.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_documents).performClick();
        // The picker is the activity started for a result; its intent must be the one answered
        // with the result.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        return picker;
    }
}
