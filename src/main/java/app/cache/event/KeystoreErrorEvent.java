/*
 * Empty marker event posted on EventBus when the keystore check fails.
 */
package app.cache.event;

public final class KeystoreErrorEvent {
}
