package app.events.session;

/**
 * The session can no longer be used without the password: App opens the re-enter password screen.
 */
public class PasscodeExitEvent {
}
