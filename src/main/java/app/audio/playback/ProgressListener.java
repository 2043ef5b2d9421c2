/*
 * Receives the elapsed playback time as it advances.
 */
package app.audio.playback;

import app.core2.ElapsedTime;

public interface ProgressListener {
    void onProgress(ElapsedTime elapsedTime);
}
