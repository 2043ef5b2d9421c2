/*
 * Empty interface with no members of its own.
 */
package app.chat.holder;

public interface ChatMarker {
}
