/*
 * Type of the context a MediaPlaybackController holds. It declares no methods.
 */
package app.media.upload;

public interface MediaEventTarget {
}
