/*
 * Field-less final class, so instances can differ only by identity.
 */
package loadingevents;

public final class LoadingEvent {}
