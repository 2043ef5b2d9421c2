package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

/** Job 40 from the start: a file another member sent into a ticket is downloaded from its chat. */
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
public class DownloadStartTest extends ChatStartTestBase {
    /** Job 40: the file's row tapped, the place to save it chosen, the file lands there with the sent bytes. */
    @Test
    public void aFileTappedInTheChatIsSavedOnTheDevice() throws Exception {
        OtherUser sender = new OtherUser(server.port(), "sender40");
        OtherUser saver = new OtherUser(server.port(), "saver40");
        long ticketId = sender.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("sync_string", "s-40")
                .put("message_text", "the report").put("users_id", new JSONArray().put(saver.id))).getLong("ticket_id");
        byte[] bytes = new byte[40_000];
        new Random(40).nextBytes(bytes);
        sender.sendFile(server.port(), ticketId, "report.pdf", "application/pdf", bytes, null);
        signIn("saver40@example.org", "secret-saver40");
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the file's row", () -> row(list, "report.pdf") != null);
        row(list, "report.pdf").findViewById(R.id.blue_background_view).performClick();
        Intent save = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "report.pdf");
        shadowOf(chat).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));

        waitUntil("the file saved", () -> saved.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
