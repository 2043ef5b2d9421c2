/*
 * Feeds raw server replies to UploadResultHandler for an avatar upload and checks which
 * AttachmentListener method fires and which avatar event is posted. The test object subscribes
 * itself to the default EventBus before each test and unsubscribes after it, and the events list
 * and listener fields belong to that instance, so each test sees only its own results. The
 * assertions run right after invoke, so events and callbacks are expected within that call.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Attachment;

import app.chain.api.AttachmentListener;
import app.transfer.event.OnAvatarUploaded;
import app.transfer.event.OnAvatarUploadingFail;

/** How the server's answer to an upload reaches the uploader: avatars, refusals, lost connections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadResultHandlerTest {
    private final Uri file = Uri.parse("file:///data/avatar.jpg");
    private final List<Object> events = new ArrayList<>();
    private Attachment completed;
    private Throwable failed;

    private final AttachmentListener listener = new AttachmentListener() {
        @Override
        public void onProgress(Uri uri, int progress, long current, long total) {
        }

        @Override
        public void onComplete(Uri uri, Attachment attachment) {
            completed = attachment;
        }

        @Override
        public void onError(Uri uri, Throwable error) {
            failed = error;
        }
    };

    @Subscribe
    public void on(OnAvatarUploaded event) {
        events.add(event);
    }

    @Subscribe
    public void on(OnAvatarUploadingFail event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private UploadResultHandler avatarUpload(long session) {
        // The session id passed here is what OnAvatarUploaded reports back as sessionId.
        return new UploadResultHandler(new UploadTask(session, new UploadOptions(true, -1L, false), listener), file, null);
    }

    @Test
    public void anAcceptedAvatarCompletesTheUploadAndIsAnnounced() {
        // A result of OK completes the listener with a non-null attachment and posts exactly one
        // OnAvatarUploaded carrying the file and the session.
        avatarUpload(42).invoke("{\"result\":\"OK\"}");

        assertNotNull(completed);
        assertNull(failed);
        assertEquals(1, events.size());
        OnAvatarUploaded uploaded = (OnAvatarUploaded) events.get(0);
        assertEquals(file, uploaded.avatarPlainFile);
        assertEquals(42, uploaded.sessionId);
    }

    @Test
    public void aRefusedAvatarIsAnnouncedWithTheServersError() {
        // An error object posts OnAvatarUploadingFail with the server's description in its message
        // and leaves the listener uncompleted.
        avatarUpload(43).invoke("{\"error\":{\"num\":1000,\"description\":\"No file\"}}");

        assertNull(completed);
        assertEquals(1, events.size());
        assertTrue(((OnAvatarUploadingFail) events.get(0)).errorMessage.contains("No file"));
    }

    @Test
    public void aLostConnectionFailsTheUploadAsAConnectionError() {
        avatarUpload(44).invoke("<exception: Failed to connect to /127.0.0.1:9>");
        // Checked before the second call, which overwrites failed.
        assertTrue(failed instanceof ConnectException);

        avatarUpload(45).invoke("<html>bad gateway</html>");
        // A reply that is neither JSON nor an exception marker fails with a JSONException, and
        // neither failure posts an avatar event.
        assertTrue(failed instanceof JSONException);
        assertNull(completed);
        assertTrue(events.isEmpty());
    }
}
