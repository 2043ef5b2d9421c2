/*
 * Player service the presenter drives: it attaches and prepares views, starts sessions and returns
 * their PlayState, answers readiness and activity queries for a source, and stops.
 */
package app.audio.playback;

import app.widget.seekbar.SeekBarView;

public interface AudioPlayer {
    void attach(SeekBarView seekBarView, ProgressListener progressListener, PlaybackControl playbackControl);

    boolean isActive(AudioSource audioSource);

    boolean isSourceReady(AudioSource audioSource);

    void prepare(AudioSource audioSource, SeekBarView seekBarView, ProgressListener progressListener, PlaybackControl playbackControl);

    void restore(AudioSession audioSession);

    PlayState start(AudioSession audioSession);

    void stop();
}
