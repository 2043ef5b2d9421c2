package app.settings.events;

/**
 * The app must be unlocked with its PIN: App opens SecureView once.
 */
public class SecureModeEvent {
}
