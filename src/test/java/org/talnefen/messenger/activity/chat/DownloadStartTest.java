/*
 * Drives the chat screen through downloading a file another member sent into a ticket, and
 * compares the bytes that end up saved with the bytes that were sent. Each test sets up its scene
 * with the base class's helpers: accounts on the server, sign-in and opening the chat. It then
 * taps the file's row, catches the intent the chat starts, and answers it the way a documents app
 * would. The nested provider serves one folder by file name, so the chat can write through a
 * content uri and a reader can read the same file back. The provider's folder is a static field,
 * which must be set before the provider is created.
 */
package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.cipher.utils.cipher.AES;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;

/** From the start: a file another member sent into a ticket is downloaded from its chat. */
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
public class DownloadStartTest extends ChatStartTestBase {
    /**
     * The file's row tapped, the place to save it chosen in a documents app, the file lands
     * there with the sent bytes; tapped again, it opens in a viewer app through a content uri it can read.
     */
    @Test
    public void aFileTappedInTheChatIsSavedOnTheDeviceAndOpensInAnotherApp() throws Exception {
        // Each test uses its own pair of accounts, named with a distinct suffix, so one test's
        // tickets and files never show up in another's chat.
        OtherUser sender = new OtherUser(server.port(), "sender40");
        OtherUser saver = new OtherUser(server.port(), "saver40");
        long ticketId = sender.ticketTo(saver.id, "the report");
        // A seeded Random gives the same 40,000 bytes on every run, so a failing comparison can be
        // repeated exactly.
        byte[] bytes = new byte[40_000];
        new Random(40).nextBytes(bytes);
        // The file is uploaded before the saver signs in, so it is already in the ticket's history
        // when the chat opens.
        sender.sendFile(server.port(), ticketId, "report.pdf", "application/pdf", bytes, null);
        signIn("saver40@example.org", "secret-saver40");
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The provider reads this static field whenever it resolves a uri, so it is set first. The
        // app's external files dir is used so the test can read the result straight from disk.
        Documents.folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Registers the provider under the authority that the save result's uri names below, so
        // writes through that uri land in the folder above.
        Robolectric.buildContentProvider(Documents.class).create("documents.example");
        // A viewer activity that accepts ACTION_VIEW for application/pdf gives the open step an
        // app to resolve to. The filter carries CATEGORY_DEFAULT because implicit activity intents
        // resolve only to filters that declare it.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
        views.addCategory(Intent.CATEGORY_DEFAULT);
        views.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, views);

        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        // Rows appear asynchronously as the history loads, so the test polls until a row showing
        // the file's name exists.
        waitUntil("the file's row", () -> row(list, "report.pdf") != null);
        // The first tap, with nothing downloaded yet, starts the save flow rather than opening the
        // file.
        row(list, "report.pdf").findViewById(R.id.blue_background_view).performClick();
        Intent save = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        File saved = new File(Documents.folder, "report.pdf");
        // The result hands back a uri of the registered authority. The provider's openFile maps
        // its last path segment, report.pdf, to that name inside the folder.
        shadowOf(chat).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.example/report.pdf")));
        // The write is asynchronous, so the file's length is polled until it reaches 40,000 before
        // the bytes are compared.
        waitUntil("the file saved", () -> saved.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        // The row is looked up again on each poll, because the recycler can rebind it. The second
        // tap waits until the progress image is no longer visible, so it falls on a finished file.
        waitUntil("the download's spinner gone", () -> row(list, "report.pdf") != null
                && row(list, "report.pdf").findViewById(R.id.dialog_chat_progress_image).getVisibility() != android.view.View.VISIBLE);
        row(list, "report.pdf").findViewById(R.id.blue_background_view).performClick();
        Intent choose = shadowOf(chat).getNextStartedActivity();
        // The chat starts a chooser. The concrete ACTION_VIEW intent is its first initial intent,
        // and it must name the viewer registered above.
        Intent open = (Intent) choose.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(viewer, open.getComponent());
        // Reading through the intent's data uri shows that a receiving app can read the sent
        // bytes, not only that the file exists on disk.
        try (java.io.InputStream read = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(bytes, read.readAllBytes());
        }
    }

    /** A documents app's provider: the files of one folder, by name. */
    public static final class Documents extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself. The test sets it before
         * creation, and it is read again on every call.
         */
        static File folder;

        public boolean onCreate() { return true; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Answers with a single row holding the display name and the size, the two openable
         * columns. File.length gives 0 for a file not yet written.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(folder, uri.getLastPathSegment());
            MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            row.addRow(new Object[] {file.getName(), file.length()});
            return row;
        }
        /**
         * Every uri reports application/pdf, which matches the viewer's filter.
         */
        public String getType(Uri uri) { return "application/pdf"; }
        /**
         * The save and open flow never calls insert, delete or update. They return null or 0.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A file another member encrypted into a secret ticket is downloaded, decrypted, and saved with its plain bytes. */
    @Test
    public void aSecretTicketsFileIsSavedDecrypted() throws Exception {
        // The receiving account's key pair comes from the app's crypto service in the Koin
        // container. Its public half is handed to the sender when the secret ticket is made.
        CryptoService crypto = KoinJavaComponent.get(CryptoService.class);
        PgpKeyPair own = crypto.generateKeyPair();
        OtherUser sender = new OtherUser(server.port(), "sender40s");
        OtherUser saver = new OtherUser(server.port(), "saver40s");
        String ticketKey = crypto.generateRandomKey();
        long ticketId = sender.secretTicketTo(saver.id, "the plan", ticketKey, own.publicKey);
        byte[] bytes = new byte[40_000];
        new Random(41).nextBytes(bytes);
        java.io.ByteArrayOutputStream encrypted = new java.io.ByteArrayOutputStream();
        // The file is encrypted with the ticket key's UTF-8 bytes, so the server holds only
        // ciphertext. A saved file can match the plain bytes only after the chat has decrypted it.
        AES.encrypt(ticketKey.getBytes("UTF-8"), new java.io.ByteArrayInputStream(bytes), encrypted, null); // as CipherService.encryptFile does
        sender.sendFile(server.port(), ticketId, "plan.pdf", "application/pdf", encrypted.toByteArray(), null);
        signIn("saver40s@example.org", "secret-saver40s");
        // Set after sign-in and before the chat opens, so the private key is in settings when the
        // chat needs it.
        settings().setPgpKey(own.privateKey); // the account's own key, kept as key set-up keeps it
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the file's row", () -> row(list, "plan.pdf") != null);
        // Unlike the first test, the save is answered with a file uri into external files, so no
        // provider is involved.
        File saved = saveFromRow(chat, list, "plan.pdf");

        waitUntil("the file saved", () -> saved.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    /** A file the server no longer holds is told as not loaded; tapped again, its download is tried again (a tap during a download would cancel it). */
    @Test
    public void aFileThatFailedToDownloadIsTriedAgain() throws Exception {
        OtherUser sender = new OtherUser(server.port(), "sender40f");
        OtherUser saver = new OtherUser(server.port(), "saver40f");
        long ticketId = sender.ticketTo(saver.id, "the lost report");
        sender.sendFile(server.port(), ticketId, "lost.pdf", "application/pdf", new byte[1000], null);
        // The upload succeeds first, then the file is taken off the server before sign-in. The
        // chat therefore lists a row whose download cannot succeed.
        removeFromServer("lost.pdf");
        signIn("saver40f@example.org", "secret-saver40f");
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the file's row", () -> row(list, "lost.pdf") != null);
        saveFromRow(chat, list, "lost.pdf");
        // Polls until the latest toast equals the app's localized error_loading_file string.
        waitUntil("told", () -> chat.getLocalizedString("error_loading_file").equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        // After the failure the row is no longer downloading, so this tap must ask for a save
        // location again.
        row(list, "lost.pdf").findViewById(R.id.blue_background_view).performClick();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
    }

    /** Three files the other member sends at once into the open chat all show; one the server no longer holds is told as not loaded. */
    @Test
    public void filesSentInQuickSuccessionAllShowAndAGoneOneIsTold() throws Exception {
        OtherUser sender = new OtherUser(server.port(), "sender40m");
        OtherUser saver = new OtherUser(server.port(), "saver40m");
        long ticketId = sender.ticketTo(saver.id, "the files");
        signIn("saver40m@example.org", "secret-saver40m");
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the first message", () -> row(list, "the files") != null);
        // Three threads send at once, so the uploads race on the server and reach the open chat in
        // close succession.
        java.util.concurrent.ExecutorService sends = java.util.concurrent.Executors.newFixedThreadPool(3);
        for (String name : new String[] {"list.csv", "one.pdf", "two.pdf"}) {
            sends.submit(() -> sender.sendFile(server.port(), ticketId, name, "application/pdf", new byte[100], null));
        }
        sends.shutdown();
        // Waits up to ten seconds for the uploads to finish. The boolean this returns is not
        // checked here.
        sends.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
        waitUntil("the three files", () -> row(list, "list.csv") != null && row(list, "one.pdf") != null && row(list, "two.pdf") != null);
        // Removed only after all three rows show, so the list is complete and only one.pdf's
        // download fails.
        removeFromServer("one.pdf");
        saveFromRow(chat, list, "one.pdf");
        waitUntil("told", () -> chat.getLocalizedString("error_loading_file").equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    /** Removes the file of that name from the stand-in server, as if it were gone there. */
    private static void removeFromServer(String name) throws ReflectiveOperationException {
        // Reaches the server's private files map by reflection. Keys are removed while holding the
        // server object's monitor.
        java.lang.reflect.Field files = server.getClass().getDeclaredField("files");
        files.setAccessible(true);
        // The leading slash is part of the suffix, so for name one.pdf a path ending /one.pdf
        // matches while /xone.pdf does not.
        synchronized (server) { ((java.util.Map<?, ?>) files.get(server)).keySet().removeIf(path -> path.toString().endsWith("/" + name)); }
    }

    /** Taps the file's row and answers the save dialog it opens with a file of that name in the app's external files. */
    private static File saveFromRow(ChatView chat, RecyclerView list, String name) {
        // Expects the tap to start an activity for result. If it started none, the returned value
        // is null and reading its intent throws.
        row(list, name).findViewById(R.id.blue_background_view).performClick();
        Intent save = shadowOf(chat).getNextStartedActivityForResult().intent;
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Answers with a file uri, so the chat writes straight to this path, and the caller polls
        // the returned File.
        shadowOf(chat).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        return target;
    }
}
