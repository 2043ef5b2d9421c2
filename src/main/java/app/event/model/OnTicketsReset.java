package app.event.model;

/**
 * Has no fields, and inherited equals means instances compare by identity.
 */
public final class OnTicketsReset {}
