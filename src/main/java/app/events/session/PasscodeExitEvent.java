package app.events.session;

import app.events.lifecycle.ResetEvent;

/**
 * The session can no longer be used without the password: App opens the re-enter password screen,
 * and the task queue resets (what it held was sent under the lost session).
 */
public class PasscodeExitEvent extends ResetEvent {
}
