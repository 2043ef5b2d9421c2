package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.ChatStartTestBase;

@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
/** Job 39 from the start: a ticket's chat opened from the main screen sends a file. */
public class AttachmentStartTest extends ChatStartTestBase {
    /** Job 39: a document chosen in the system's picker uploads to the server and goes out with the message. */
    @Test
    public void aDocumentPickedInTheSystemPickerIsUploadedAndSent() throws Exception {
        ChatView chat = chatFromStart("uploader");
        byte[] bytes = new byte[50_000];
        new Random(3).nextBytes(bytes);
        Uri document = Uri.parse("content://org.example.documents/report.pdf");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(document, () -> new ByteArrayInputStream(bytes));
        MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        row.addRow(new Object[] {"report.pdf", bytes.length});
        provide(document.getAuthority(), row);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        chat.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_documents).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("uploaded", () -> chat.getUploads().size() == 1 && chat.getUploads().get(0).getAttachmentId() > 0);
        waitUntil("the send button", () -> chat.findViewById(R.id.sendImageView).hasOnClickListeners());
        chat.findViewById(R.id.sendImageView).performClick();

        waitUntil("sent with the file", () -> database.findMessagesByTicketId(chat.getTicketId()).stream()
                .anyMatch(m -> m.getId() > 0 && !m.getAttachments().isEmpty()));
    }
}
