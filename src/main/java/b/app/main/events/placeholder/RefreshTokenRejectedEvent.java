package b.app.main.events.placeholder;

import app.events.session.PasscodeExitEvent;

/**
 * The server refused the refresh token (error 3006): the session is lost and the password must be
 * entered again, which App does for every PasscodeExitEvent.
 */
public class RefreshTokenRejectedEvent extends PasscodeExitEvent {
}
