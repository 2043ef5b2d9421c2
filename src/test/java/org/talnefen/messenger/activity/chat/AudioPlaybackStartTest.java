/*
 * Plays a voice message from another member in the ticket's chat. The owner uploads 4000 random
 * bytes as voice_1.ogg with type voicemessage/mp3, and the shadow media player reports 3000 ms for
 * any source. The test signs in as the recipient and opens the chat, then waits until the row's
 * progress image is gone. It taps the row's run container and waits for the waveform's progress to
 * reach 1000 of 3000, then checks that the play button's image has changed. find returns the first
 * matching view among the list's laid-out rows.
 */
package org.talnefen.messenger.activity.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.view.sound.VisualAmplitudeSoundView;

/** From the start: a voice message another member sent plays in the ticket's chat. */
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
public class AudioPlaybackStartTest extends ChatStartTestBase {
    /** The voice message downloads and shows its waveform; a tap plays it and its progress moves. */
    @Test
    public void aVoiceMessageFromAnotherMemberPlaysWithProgress() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "speaker3");
        OtherUser me = new OtherUser(server.port(), "hearer3");
        long ticketId = owner.ticketTo(me.id, "listen");
        byte[] voice = new byte[4000];
        new java.util.Random(45).nextBytes(voice);
        owner.sendFile(server.port(), ticketId, "voice_1.ogg", "voicemessage/mp3", voice, null);
        // The device's decoder: every file plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        signIn("hearer3@example.org", "secret-hearer3");

        ChatView chat = openChat(ticketId);
        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        // A progress image that is present and GONE is taken as the download having finished.
        waitUntil("the voice message downloaded", () -> row(list, "") != null && find(list, R.id.dialog_chat_progress_image) != null
                && find(list, R.id.dialog_chat_progress_image).getVisibility() == View.GONE);
        VisualAmplitudeSoundView wave = (VisualAmplitudeSoundView) find(list, R.id.visual_amplitude);
        // The play drawable's constant state is recorded before the tap; a different one
        // afterwards shows that the button's image changed.
        android.graphics.drawable.Drawable.ConstantState play = ((android.widget.ImageView) find(list, R.id.dialog_chat_play_audio_message)).getDrawable().getConstantState();
        find(list, R.id.dialog_chat_run_container).performClick();

        // A progress of 1000 or more out of a 3000 maximum means at least a third of the message
        // has played.
        waitUntil("the progress moves", () -> wave.amplitudes != null && wave.getMax() == 3000 && wave.getProgress() >= 1000);
        org.junit.Assert.assertNotSame("the button shows that it plays", play, ((android.widget.ImageView) find(list, R.id.dialog_chat_play_audio_message)).getDrawable().getConstantState());
    }

    /**
     * Searches only the rows currently attached to the list, in child order, and returns null if
     * no row holds the id.
     */
    private static View find(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
