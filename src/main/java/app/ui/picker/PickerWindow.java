package app.ui.picker;

import android.view.View;
import android.view.WindowManager;

/** The picker's view and the window manager that shows it over the screen. */
public final class PickerWindow {
    public final View view;
    public final WindowManager windowManager;

    public PickerWindow(View view, WindowManager windowManager) {
        this.view = view;
        this.windowManager = windowManager;
    }
}
