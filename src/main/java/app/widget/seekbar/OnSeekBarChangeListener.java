/*
 * A marker type with no methods, taken by SeekBarView's change-listener setter.
 */
package app.widget.seekbar;

public interface OnSeekBarChangeListener {
}
