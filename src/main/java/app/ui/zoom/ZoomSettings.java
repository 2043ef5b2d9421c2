package app.ui.zoom;

/**
 * Settings to control the behavior of Zoomable
 */
public class ZoomSettings {
    /**
     * Whether the SystemUI should be hidden while zooming.
     * Defaults to TRUE.
     */
    public boolean hideSystemUi = true;
}
