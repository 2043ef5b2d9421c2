/*
 * One object filling three view roles: progress listener, pause and resume control, and seek bar
 * supplier.
 */
package app.audio.playback;

import app.widget.seekbar.SeekBarView;

public interface HolderControls extends ProgressListener, PlaybackControl {
    SeekBarView getSeekBar();
}
