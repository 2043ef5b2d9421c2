/*
 * Queried on every touch; a false result makes the touch listener swallow events.
 */
package app.ui.zoom;

public interface ZoomEnabledCheck {
    boolean isEnabled();
}
