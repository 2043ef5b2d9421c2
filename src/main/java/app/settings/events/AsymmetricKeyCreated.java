package app.settings.events;

/**
 * Posted when the encrypted private settings were opened with the stored password.
 */
public final class AsymmetricKeyCreated {}
