/*
 * Getters for the four margins: top, bottom, start and end.
 */
package app.widget.insets;

public interface IntValues {
    int getMarginBottom();

    int getMarginEnd();

    int getMarginStart();

    int getMarginTop();
}
