package app.intro.callback;

/**
 * The intro's steps: unpacking its videos, deleting them, completing it, whether onboarding is
 * still required, and opening the sign-up screen.
 */
public interface PlaybackController {
    void deleteUnpackedIntro();

    boolean isOnboardingRequired();

    void unpackIntro();

    void complete();

    void openSignUp(final IntroRunner runner);

    /** The intro is done once onboarding is no longer required. */
    default boolean isCompleted() {
        return !isOnboardingRequired();
    }

    /** The intro's start: unpacks its videos and opens the sign-up view, which plays them. */
    default void start(app.client.intro.callback.IntroCallback introCallback) {
        unpackIntro();
        openSignUp(introCallback);
    }
}
