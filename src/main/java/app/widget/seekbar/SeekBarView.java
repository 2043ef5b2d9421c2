/*
 * Seek bar setters for enabled state, maximum, progress and change listener.
 */
package app.widget.seekbar;

public interface SeekBarView {
    void setEnabled(boolean z);

    void setMax(int i);

    void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener);

    void setProgress(int i);
}
