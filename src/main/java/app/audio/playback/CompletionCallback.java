/*
 * Single-method hook run when playback finishes.
 */
package app.audio.playback;

public interface CompletionCallback {
    void onComplete();
}
