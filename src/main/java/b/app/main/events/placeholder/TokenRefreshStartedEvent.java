package b.app.main.events.placeholder;

import app.events.lifecycle.PauseEvent;

/**
 * A refresh of the access token was sent to the server: the task queue pauses until it ends (the
 * refresh task itself runs on), so no request goes out again with the old token meanwhile.
 */
public class TokenRefreshStartedEvent extends PauseEvent {
}
