/*
 * Seek bar change listener that VoicePlayer.play installs on the bar, holding a reference to that
 * player.
 */
package app.audio.playback;

import app.widget.seekbar.OnSeekBarChangeListener;

public final class SeekBarListener implements OnSeekBarChangeListener {
    public final VoicePlayer owner;

    public SeekBarListener(VoicePlayer owner) {
        this.owner = owner;
    }
}
