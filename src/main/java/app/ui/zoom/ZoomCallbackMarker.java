/*
 * Member-less marker interface, taken as a constructor argument by ZoomableTouchListener.
 */
package app.ui.zoom;

public interface ZoomCallbackMarker {}
