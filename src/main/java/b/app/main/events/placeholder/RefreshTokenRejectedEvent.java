package b.app.main.events.placeholder;

/** EventBus event: the server refused the refresh token (error 3006). */
public final class RefreshTokenRejectedEvent {
}
