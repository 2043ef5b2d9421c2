package app.intro.callback;

/**
 * Playback operations: start, pause, complete, a playing query, and state assignment.
 */
public interface PlaybackController {
    void start();

    boolean isPlaying();

    void pause();

    void complete();

    void setState(final IntroRunner playbackState);
}
