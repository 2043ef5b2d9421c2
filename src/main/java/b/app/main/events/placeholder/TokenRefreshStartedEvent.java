package b.app.main.events.placeholder;

/** EventBus event: a refresh of the access token was sent. */
public final class TokenRefreshStartedEvent {
}
