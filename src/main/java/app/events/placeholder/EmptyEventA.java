/*
 * Field-less final class whose equality is plain object identity.
 */
package app.events.placeholder;

public final class EmptyEventA {}
