package app.settings.events;

/**
 * The stored session token changed: App copies the session from the preferences into the session
 * store.
 */
public class SessionTokenChangedEvent {
}
