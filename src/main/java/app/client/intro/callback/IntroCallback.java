package app.client.intro.callback;

import app.intro.callback.IntroRunner;

/**
 * MainActivity's name for the intro runner it hands to the onboarding flow.
 */
public interface IntroCallback extends IntroRunner {
}
