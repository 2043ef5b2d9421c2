package app.ui.keyboard;

import android.content.Context;
import android.view.Window;

/**
 * Provides the context and window used to measure the keyboard height
 */
public interface ContextWindowProvider {
    
    Context getContext();
    
    Window getWindow();
}
