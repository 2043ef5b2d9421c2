package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.ChatStartTestBase;

@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
/** Jobs 39 and 44 from the start: a ticket's chat opened from the main screen sends a file and a voice message. */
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
        until("uploaded", () -> database.getAllAttachments().stream().anyMatch(a -> a.getId() > 0 && "report.pdf".equals(a.getName())));
        until("the send button", () -> chat.findViewById(R.id.sendImageView).hasOnClickListeners());
        chat.findViewById(R.id.sendImageView).performClick();

        until("sent with the file", () -> database.findMessagesByTicketId(chat.getTicketId()).stream().anyMatch(m -> m.getId() > 0
                && !m.getAttachments().isEmpty()));
    }

    /** Job 44: holding the record button records a voice message; letting go sends it. */
    @Test
    public void aVoiceMessageHeldAndLetGoIsSent() throws Exception {
        ChatView chat = chatFromStart("speaker");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        View record = chat.findViewById(R.id.sendImageView);

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        until("recording", () -> chat.voiceMessage.recorder.isRecording);
        // The microphone (a stand-in) fills the file the recorder writes.
        Uri file = chat.voiceMessage.recorder.getFile();
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(file)) {
            out.write(new byte[8_000]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), file),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        Thread.sleep(600);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 100, 100, 0));

        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        until("the voice message sent", () -> database.getAllAttachments().stream().anyMatch(a -> a.getId() > 0
                && "voicemessage/mp3".equals(a.getMime())));
    }
}
