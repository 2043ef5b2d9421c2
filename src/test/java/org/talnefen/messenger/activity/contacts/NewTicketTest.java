package org.talnefen.messenger.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.MentionStartTest;
import org.talnefen.messenger.activity.chat.VoiceMessageStartTest;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.start.JobSchedulerStandIn;
import org.talnefen.messenger.start.StartTestBase;

import app.audio.playback.VoiceRecorder;
import app.chat.composer.ComposerFragment;
import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * From the start: the drawer's new-ticket entry opens the contacts screen's new-ticket form; a
 * contact picked and a first message typed (or a voice message held) and sent make the ticket on the
 * server, kept here with its member and message.
 */
@Config(shadows = {JobSchedulerStandIn.class, VoiceMessageStartTest.Microphone.class, MentionStartTest.Keyboard.class})
public class NewTicketTest extends StartTestBase {
    @Test
    public void aNewTicketGoesToAContactWithItsFirstMessage() throws Exception {
        ContactsView newTicket = newTicketToRob();
        typeInto(newTicket, R.id.message_text, "first words");
        newTicket.findViewById(R.id.sendCommentButton).performClick();

        waitUntil("the server's ticket, with rob and the first words, kept here", () -> sentToRob(m -> "first words".equals(m.getMessage())));
        backFrom(newTicket);
    }

    /**
     * With the microphone allowed and the keyboard open, holding the mic records a voice message (the mic was
     * never armed: letting go sent an empty message), and send makes it the ticket's first message on the server.
     */
    @Test
    public void aNewTicketGoesToAContactWithAHeldVoiceMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ValueAnimator.setDurationScale(0f);
        ContactsView newTicket = newTicketToRob();
        View mic = newTicket.findViewById(R.id.sendCommentButton);
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        VoiceRecorder recorder = newTicket.ticketPresenter.recorder;
        assertTrue("recording", recorder.isRecording);
        // The recorder writes into its file (through its own copy of the descriptor, which the app closes once it started).
        try (OutputStream microphone = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(recorder.getFile())) {
            microphone.write(new byte[8000]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), recorder.getFile()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        long heldUntil = System.currentTimeMillis() + 1500; // the recorder times the press by the wall clock
        waitUntil("the mic held", () -> System.currentTimeMillis() >= heldUntil);
        mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        mic.performClick();

        waitUntil("the server's ticket, with rob and the voice message, kept here", () -> sentToRob(m -> m.getAttachments().stream()
                .anyMatch(a -> "voicemessage/mp3".equals(a.getFileType()))));
        backFrom(newTicket);
    }

    /** The device turned, the form keeps one composer (the restored one; a new one was added beside it). */
    @Test
    public void aTurnedNewTicketFormKeepsOneComposer() throws Exception {
        ContactsView newTicket = (ContactsView) recreate(newTicketToRob());

        assertEquals(1, newTicket.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ComposerFragment).count());
        backFrom(newTicket);
    }

    /**
     * Rob's profile is kept here but not yet his place among nina's contacts (he was added on another of her
     * devices) as she opens the form: its own sync brings his place, and the form offers him (the answer held
     * only the profiles changed since they were last asked, none).
     */
    @Test
    public void aContactWhoseProfileIsKeptButNotYetHisPlaceIsOffered() throws Exception {
        NavigationView main = mainScreenWithRob();
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("rob kept among the contacts", () -> db.findGroupMembersByGroupId(0).stream().anyMatch(c -> c.getId() == rob));
        db.removeGroupMembershipsByGroupId(0);

        backFrom(newTicketToRob(main));
    }

    /** Nina (her key kept) opens the main screen's new-ticket form, leaves the secret switch off (rob has no key) and picks rob. */
    private ContactsView newTicketToRob() throws Exception {
        return newTicketToRob(mainScreenWithRob());
    }

    /** Nina's main screen, rob added to her contacts on the server. */
    private NavigationView mainScreenWithRob() throws Exception {
        signIn("rob@example.org", "secret-rob");
        rob = settings().getUserId();
        signIn("nina@example.org", "secret-nina");
        // An account with its key: the form opens with its secret switch on, shown by its theme icon.
        settings().setPgpKey(KoinJavaComponent.get(CryptoService.class).generateKeyPair().privateKey);
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).addContact(rob, (JsonFunction) added::add, (JsonCallback) added::add);
        assertNotNull(added.poll(15, TimeUnit.SECONDS));
        return mainScreen();
    }

    private ContactsView newTicketToRob(NavigationView main) throws Exception {
        main.findViewById(R.id.menu_category_item_outcoming).performClick();
        ContactsView newTicket = (ContactsView) followStarted();
        // The voice button shows its icon (the theme gave none: a blank button).
        assertNotNull(((android.widget.ImageView) newTicket.findViewById(R.id.sendCommentButton)).getDrawable());
        newTicket.findViewById(R.id.sendButton).performClick(); // secret off: rob has no key
        RecyclerView list = newTicket.findViewById(R.id.contacts_rv);
        waitUntil("rob offered", () -> row(list, "rob") != null);
        row(list, "rob").performClick();
        return newTicket;
    }

    private long rob;

    /** Whether a ticket of the server, with rob, holds such a message of the server (kept here). */
    private boolean sentToRob(Predicate<Message> message) {
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        return db.getAllTickets().stream().anyMatch(t -> t.getId() > 0
                && db.findMessagesByTicketId(t.getId()).stream().anyMatch(m -> m.getId() > 0 && message.test(m))
                && db.findAllMembershipsByTicketId(t.getId()).stream().anyMatch(m -> m.getUserId() == rob));
    }
}
