package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertArrayEquals;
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
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.cipher.utils.cipher.AES;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;

/** Job 40 from the start for a secret ticket's file (its own class, so its own process, as DownloadStartTest's). */
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
public class SecretDownloadStartTest extends ChatStartTestBase {
    /** Job 40: a file another member encrypted into a secret ticket is downloaded, decrypted, and saved with its plain bytes. */
    @Test
    public void aSecretTicketsFileIsSavedDecrypted() throws Exception {
        CryptoService crypto = KoinJavaComponent.get(CryptoService.class);
        PgpKeyPair own = crypto.generateKeyPair();
        OtherUser sender = new OtherUser(server.port(), "sender40s");
        OtherUser saver = new OtherUser(server.port(), "saver40s");
        String ticketKey = crypto.generateRandomKey();
        String sealed = crypto.encryptTextAsymmetric(ticketKey, own.publicKey);
        long ticketId = sender.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("sync_string", "s-40s")
                .put("message_text", crypto.encryptTextSymmetric("the plan", ticketKey)).put("users_id", new JSONArray().put(saver.id))
                .put("keys", new JSONObject().put(String.valueOf(saver.id), sealed).put(String.valueOf(sender.id), sealed))).getLong("ticket_id");
        byte[] bytes = new byte[40_000];
        new Random(41).nextBytes(bytes);
        java.io.ByteArrayOutputStream encrypted = new java.io.ByteArrayOutputStream();
        AES.encrypt(ticketKey.getBytes("UTF-8"), new java.io.ByteArrayInputStream(bytes), encrypted, null); // as CipherService.encryptFile does
        sender.sendFile(server.port(), ticketId, "plan.pdf", "application/pdf", encrypted.toByteArray(), null);
        signIn("saver40s@example.org", "secret-saver40s");
        settings().setPgpKey(own.privateKey); // the account's own key, kept as key set-up (job 15) keeps it
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the file's row", () -> row(list, "plan.pdf") != null);
        row(list, "plan.pdf").findViewById(R.id.blue_background_view).performClick();
        Intent save = shadowOf(chat).getNextStartedActivityForResult().intent;
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "plan.pdf");
        shadowOf(chat).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));

        waitUntil("the file saved", () -> saved.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
