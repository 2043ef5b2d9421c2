package b.app.main.events.placeholder;

/**
 * A refresh of the access token was sent to the server.
 */
public class TokenRefreshStartedEvent {
}
