/*
 * Shared audio focus listener whose callback ignores every focus change; INSTANCE holds the shared
 * object.
 */
package app.recorder.ui;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioFocusListener INSTANCE = new AudioFocusListener();

    @Override
    public final void onAudioFocusChange(int n) {}
}
