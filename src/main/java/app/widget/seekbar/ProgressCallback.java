/*
 * A single callback that receives progress as two ints.
 */
package app.widget.seekbar;

public interface ProgressCallback {
    void onProgress(int i, int i2);
}
