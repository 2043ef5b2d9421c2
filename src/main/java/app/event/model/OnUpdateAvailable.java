package app.event.model;

/**
 * Empty marker. equals is inherited, so each instance equals only itself.
 */
public final class OnUpdateAvailable {}
