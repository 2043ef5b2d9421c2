/*
 * Audio focus listener that ignores every focus change; VoicePlayer uses its shared instance as
 * the default listener when requesting and abandoning focus.
 */
package app.audio.playback;

import android.media.AudioManager;

public final class NoOpFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public static final NoOpFocusListener instance = new NoOpFocusListener();

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int it) {
        VoicePlayer.Companion companion = VoicePlayer.COMPANION;
    }
}
