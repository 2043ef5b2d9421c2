/*
 * Zoom listener that only remembers the latest scale, starting at 1.0, so another listener can
 * read it through getScale.
 */
package app.gallery.holders;

public final class ScaleStateListener implements ZoomScaleListener {
    public float scale = 1.0f;

    @Override
    public void onScaleChanged(float scale) {
        this.scale = scale;
    }

    @Override
    public float getScale() {
        return this.scale;
    }
}
