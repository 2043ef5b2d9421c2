/*
 * Holds a static, non-final ZoomSettings instance with its field defaults.
 */
package app.ui.zoom;

public class ZoomConfig {
    public static ZoomSettings DEFAULT_SETTINGS = new ZoomSettings();
}
