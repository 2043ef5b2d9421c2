package app.settings.events;

/**
 * Posted when the encrypted private settings could not be read or written (the key store failed).
 */
public final class AsymmetricKeyEvent {}
