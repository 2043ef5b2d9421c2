/*
 * Wraps an activity and hands out its window's decor view as a ViewGroup. The zoom code uses that
 * view to attach and detach its overlay layers.
 */
package app.ui.zoom;

import android.app.Activity;
import android.view.ViewGroup;

public class ActivityDecorHolder {
    public Activity activity;

    public ActivityDecorHolder(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getDecorView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }
}
