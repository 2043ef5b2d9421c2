/*
 * Lets playback logic switch an item's view between paused and resumed.
 */
package app.audio.playback;

public interface PlaybackControl {
    void pause();

    void resume();
}
