/*
 * Member-less marker interface, implemented by ZoomableTouchListener.
 */
package app.ui.zoom;

public interface ZoomAware {}
