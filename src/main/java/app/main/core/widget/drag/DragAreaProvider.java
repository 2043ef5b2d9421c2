package app.main.core.widget.drag;

import app.widget.insets.Point2;
import kotlin.Pair;

/**
 * Gives the screen area (top-left and bottom-right corners) where a touch must not start a drawer
 * drag, e.g. a ticket row that is being swiped. DEFAULT_AREA is empty.
 */
public interface DragAreaProvider {
    Pair<Point2, Point2> DEFAULT_AREA = new Pair<>(new Point2(0, 0), new Point2(0, 0));

    Pair<Point2, Point2> getDragArea();
}
