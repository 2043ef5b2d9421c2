/*
 * Empty abstract base that GroupEventHolder and ListenerHolder both extend.
 */
package app.events.handlers;

public abstract class EventHolderBase {
}
