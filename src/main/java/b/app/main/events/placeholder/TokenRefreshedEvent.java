package b.app.main.events.placeholder;

/** EventBus event: new access and refresh tokens were stored. */
public final class TokenRefreshedEvent {
}
