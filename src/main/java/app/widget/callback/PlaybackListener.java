/*
 * Three callbacks, one each for pause, play and stop of playback.
 */
package app.widget.callback;

public interface PlaybackListener {
    void onPause();

    void onPlay();

    void onStop();
}
