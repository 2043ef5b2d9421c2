/*
 * Fresco zoom listener that also reports the scale it last saw.
 */
package app.gallery.holders;

public interface ZoomScaleListener extends com.facebook.fresco.zoomable.ZoomableController.Listener {
    float getScale();
}
