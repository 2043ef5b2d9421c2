/*
 * Applies window insets to the DrawerLayoutWithDragMargins it listens on. It stores the insets on
 * the layout, draws the status-bar background only when the top system inset is positive, and
 * consumes the system window insets.
 */
package app.widget.insets;

import android.view.View;
import android.view.WindowInsets;

import org.talnefen.messenger.view.drawerlayout.DrawerLayoutWithDragMargins;

public class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
    public DrawerInsetsListener(DrawerLayoutWithDragMargins drawerLayoutWithDragMargins) {
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // The view must be a DrawerLayoutWithDragMargins, or the cast throws ClassCastException.
        DrawerLayoutWithDragMargins drawerLayoutWithDragMargins = (DrawerLayoutWithDragMargins) view;
        boolean z = windowInsets.getSystemWindowInsetTop() > 0;
        drawerLayoutWithDragMargins.lastInsets = windowInsets;
        drawerLayoutWithDragMargins.drawStatusBarBackground = z;
        // Drawing is skipped only when there is neither a status-bar background nor a view
        // background to paint.
        drawerLayoutWithDragMargins.setWillNotDraw((z || drawerLayoutWithDragMargins.getBackground() != null) ? false : true);
        drawerLayoutWithDragMargins.requestLayout();
        return windowInsets.consumeSystemWindowInsets();
    }
}
