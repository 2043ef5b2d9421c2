package app.events.placeholder;

/**
 * Posted when the access token was read from the encrypted private settings into MessageStore.
 */
public final class TokenLoadedEvent {}
