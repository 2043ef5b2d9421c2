package app.settings.events;

/**
 * Asks App to show the PIN screen (SecureView) over whatever is open.
 */
public final class SecureModeEvent {}
