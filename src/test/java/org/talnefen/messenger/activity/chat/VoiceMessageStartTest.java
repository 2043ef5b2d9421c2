package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.ChatStartTestBase;

/**
 * From the start: a voice message recorded in a ticket's chat. The device has animations
 * off (the recording dot blinks for hours, and Robolectric's idle would play every frame of it);
 * Robolectric's recorder stands in for the microphone, and the test writes what it records.
 */
@org.robolectric.annotation.Config(shadows = {org.talnefen.messenger.start.JobSchedulerStandIn.class, VoiceMessageStartTest.Microphone.class})
public class VoiceMessageStartTest extends ChatStartTestBase {
    /** The device's microphone hears a steady voice (Robolectric's recorder has no level of its own). */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        @org.robolectric.annotation.Implementation
        protected int getMaxAmplitude() {
            return 4000;
        }
    }

    /** Holding the mic records, letting go keeps the recording, and send uploads and sends it; then a second one the same way. */
    @Test
    public void aVoiceMessageHeldToRecordIsUploadedAndSent() throws Exception {
        ChatView chat = chatFromStart("voicerec3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ValueAnimator.setDurationScale(0f);
        View mic = chat.findViewById(R.id.sendImageView);
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        for (int sent = 1; sent <= 2; sent++) {
            recordAndSend(chat, mic);
            long voices = sent;
            waitUntil("sent with the recording", () -> database.findMessagesByTicketId(chat.getTicketId()).stream()
                    .filter(m -> m.getId() > 0 && m.getAttachments().stream().anyMatch(a -> "voicemessage/mp3".equals(a.getFileType()))).count() == voices);
            // It shows in the open chat, with its play button.
            androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
            waitUntil("shown in the chat", () -> row(list, "") != null && java.util.stream.IntStream.range(0, list.getChildCount())
                    .filter(i -> list.getChildAt(i).findViewById(R.id.dialog_chat_play_audio_message) != null).count() == voices);
        }
    }

    /** Holds the mic while the microphone hears a voice, lets go and taps send. */
    private static void recordAndSend(ChatView chat, View mic) throws Exception {
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, 1800, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("recording", chat.voiceMessage.recorder.isRecording);
        // The recorder writes into its file (through its own copy of the descriptor, which the app closes once it started).
        try (OutputStream microphone = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(chat.voiceMessage.recorder.getFile())) {
            microphone.write(new byte[8000]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                chat.voiceMessage.recorder.getFile()), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        int quiet = chat.getResources().getDimensionPixelSize(R.dimen.base_80);
        long heldUntil = System.currentTimeMillis() + 1500; // the recorder times the press by the wall clock
        waitUntil("the mic held", () -> System.currentTimeMillis() >= heldUntil);
        assertTrue("the amplitude circle grows with the voice", chat.voiceMessage.bgRecordingAmplitude.getLayoutParams().height > quiet);
        mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1000, 1800, 0));
        idle();

        waitUntil("the send button", mic::hasOnClickListeners);
        mic.performClick();
    }
}
