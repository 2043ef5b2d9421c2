/*
 * Lazy initializer for FocusInsetsHandler's focus view: it searches the window's decor view tree
 * for the handler's focusViewId and yields null when no view matches.
 */
package app.insets;

import android.view.Window;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FocusViewLookup extends Lambda implements Function0 {
  public final Window window;
  public final FocusInsetsHandler handler;

  @Override
  public Object invoke() {
    return this.window.getDecorView().findViewById(this.handler.focusViewId);
  }

  public FocusViewLookup(Window window, FocusInsetsHandler handler) {
    super(0);
    this.window = window;
    this.handler = handler;
  }
}
