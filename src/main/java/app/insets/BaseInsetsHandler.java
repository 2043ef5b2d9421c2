/*
 * Holds the window whose insets a subclass handles and switches the window's soft input mode as
 * soon as it is built; each subclass supplies the listener that reacts to inset changes.
 */
package app.insets;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.Window;

import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

@TargetApi(VERSION_CODES.KITKAT_WATCH)
@RequiresApi(VERSION_CODES.KITKAT_WATCH)
public abstract class BaseInsetsHandler {
  @NotNull public final Window window;

  public abstract View.OnApplyWindowInsetsListener createInsetsListener();

  public BaseInsetsHandler(@NotNull Window window) {
    Intrinsics.checkNotNullParameter(window, "window");
    // The mode is set here, so building any subclass changes the window's behaviour even before
    // its listener is installed.
    this.window = window;
    // SOFT_INPUT_ADJUST_RESIZE
    window.setSoftInputMode(16);
  }
}
