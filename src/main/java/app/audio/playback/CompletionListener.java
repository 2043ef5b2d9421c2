/*
 * Turns MediaPlayer's completion event into VoicePlayer cleanup: it logs, runs the callback that
 * play stored, then clears the source and gives up audio focus.
 */
package app.audio.playback;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoicePlayer owner;

    public CompletionListener(VoicePlayer owner) {
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoicePlayer this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        VoicePlayer.Companion.log(VoicePlayer.COMPANION, "playvoice complete");
        CompletionCallback completionCallback = this$0.completionCallback;
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
        // The null source is written through the observed property, so SourceObserver recomputes
        // sourceChanged.
        this$0.setAudioSource(null);
        this$0.abandonAudioFocus();
    }
}
