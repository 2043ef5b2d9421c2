/*
 * Mutable bundle tying one audio source to the views and callbacks that show and control its
 * playback. The presenter swaps or clears the view fields while the session lives, and only audio
 * is required to be non-null.
 */
package app.audio.playback;

import app.widget.seekbar.SeekBarView;

import kotlin.jvm.internal.Intrinsics;

public final class AudioSession {
    public AudioSource audio;
    public SeekBarView progressBar;
    public ProgressListener progressListener;
    public PlaybackControl controls;
    /**
     * Run when playback ends; StopCallback calls it after resetting the player.
     */
    public CompletionCallback completionCallback;

    public AudioSession(AudioSource audio, SeekBarView progressBar, ProgressListener progressListener, PlaybackControl controls, CompletionCallback completionCallback) {
        Intrinsics.checkNotNullParameter(audio, "audio");
        this.audio = audio;
        this.progressBar = progressBar;
        this.progressListener = progressListener;
        this.controls = controls;
        this.completionCallback = completionCallback;
    }
}
