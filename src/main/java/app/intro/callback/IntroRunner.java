package app.intro.callback;

/**
 * What the intro is started for: the screen that opens the sign-up view when the intro begins.
 * OnboardingFlow.setState takes it and opens NewSignUpView from the launcher's activity.
 */
public interface IntroRunner {
}
