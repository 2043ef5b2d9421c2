package b.app.main.events.placeholder;

/**
 * New access and refresh tokens were received and stored.
 */
public class TokenRefreshedEvent {
}
