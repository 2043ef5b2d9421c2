package app.settings.events;

/**
 * Tells App that the stored session tokens changed, so it copies them into SessionStore.
 */
public final class SessionTokenChangedEvent {}
