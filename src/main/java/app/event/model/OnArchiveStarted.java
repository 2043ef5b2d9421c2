/*
 * Field-less final class, so instances can differ only by identity.
 */
package app.event.model;

public final class OnArchiveStarted {}
