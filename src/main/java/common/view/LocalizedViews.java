package common.view;

import android.view.View;
import android.widget.TextView;

import app.ui.SwipeBackActivity;

/**
 * Sets a localized text on a screen's view, then finds the screen's next view (by id) for the
 * caller to go on with: the key settings screen chains its status texts this way.
 */
public final class LocalizedViews {
    private LocalizedViews() {
    }

    public static View setTextAndFind(SwipeBackActivity screen, String key, TextView view, int nextId) {
        view.setText(screen.getString3(key));
        return screen.findViewById(nextId);
    }
}
