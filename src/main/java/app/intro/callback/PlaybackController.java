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

    /** The sign-up's name: the intro is done once it no longer counts as playing. */
    default boolean isCompleted() {
        return !isPlaying();
    }

    /** MainActivity's name for isPlaying: onboarding is required until the intro is completed. */
    default boolean isOnboardingRequired() {
        return isPlaying();
    }

    /** MainActivity's name for the intro's start: unpacks its videos (pause) and opens the sign-up view, which plays them. */
    default void start(app.client.intro.callback.IntroCallback introCallback) {
        pause();
        setState(introCallback);
    }
}
