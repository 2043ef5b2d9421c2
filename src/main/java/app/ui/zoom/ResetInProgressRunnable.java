/*
 * Runnable that clears the listener's zoomActive flag. It is the end action of the single-tap
 * zoom-in animation, which unblocks the double-tap zoom-out.
 */
package app.ui.zoom;

public final class ResetInProgressRunnable implements Runnable {
    public final ZoomableTouchListener listener;

    @Override
    public final void run() {
        listener.zoomActive = false;
    }

    public ResetInProgressRunnable(ZoomableTouchListener listener) {
        this.listener = listener;
    }
}
