/*
 * Marker interface that extends ChatContext and adds no methods of its own.
 */
package app.chat.holder;

public interface ChatCallbacks extends ChatContext {
}
