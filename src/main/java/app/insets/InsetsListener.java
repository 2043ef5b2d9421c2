/*
 * Measures how far the system bottom inset exceeds the stable bottom inset and treats that extra
 * as the keyboard offset, passing it to a callback. If the callback returns true, the bottom
 * system inset is cut back to at most the stable inset, so later handling does not pad for the
 * keyboard a second time. In either case the decor view then applies the resulting insets itself.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
  @NotNull
  public final Function2<Integer,Integer, Boolean> onOffsetChanged;

  public final void log(@NotNull String msg) {
    System.out.println(Intrinsics.stringPlus("MAIN_ACT windInsets listener ", msg));
  }

  @NotNull
  @Override
  public WindowInsets onApplyWindowInsets(@NotNull View decorView, @NotNull WindowInsets insets) {
    Intrinsics.checkNotNullParameter(decorView, "decorView");
    Intrinsics.checkNotNullParameter(insets, "insets");
    this.log(Intrinsics.stringPlus("1 apply ", insets));
    int offset;
    // A negative difference is clamped to 0. Example: system bottom 900 and stable 126 give offset
    // 774, while system 0 and stable 126 give offset 0.
    if (insets.getSystemWindowInsetBottom() < insets.getStableInsetBottom()) {
      this.log("2 offset 1 " + insets.getSystemWindowInsetBottom() + " -- " + insets.getStableInsetBottom());
      offset = 0;
    } else {
      this.log("2 offset 2 " + insets.getSystemWindowInsetBottom() + " -- " + insets.getStableInsetBottom());
      offset = insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom();
    }
    // The callback receives the clamped offset and the raw system bottom inset, in that order.
    if (((Boolean)this.onOffsetChanged.invoke(offset, insets.getSystemWindowInsetBottom())).booleanValue()) {
      this.log(Intrinsics.stringPlus("3 change with ", offset));
      // replaceSystemWindowInsets returns a new WindowInsets with left, top and right kept; with
      // 900 and 126, the bottom becomes min(900, 126) = 126.
      insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), Math.min(insets.getSystemWindowInsetBottom(), insets.getStableInsetBottom()));
      Intrinsics.checkNotNullExpressionValue(insets, "replaceSystemWindowInsets(\n                    systemWindowInsetLeft,\n                    systemWindowInsetTop,\n                    systemWindowInsetRight,\n                    min(systemWindowInsetBottom, stableInsetBottom)\n            )");
      this.log(Intrinsics.stringPlus("4 res is ", insets));
    } else {
      this.log(Intrinsics.stringPlus("4 no changes ", insets));
    }

    this.log("5");
    // A view with a listener skips its own inset handling, so the decor view's default is invoked
    // here explicitly on the possibly trimmed insets.
    insets = decorView.onApplyWindowInsets(insets);
    Intrinsics.checkNotNullExpressionValue(insets, "decorView.onApplyWindowInsets(result)");
    return insets;
  }

  @SuppressWarnings("unchecked")
  public InsetsListener(@NotNull Function2<? super Integer, ? super Integer, Boolean> onOffsetChanged) {
    Intrinsics.checkNotNullParameter(onOffsetChanged, "onOffsetChanged");
    // The unchecked cast holds because onApplyWindowInsets only ever passes Integer arguments.
    this.onOffsetChanged = (Function2<Integer, Integer, Boolean>) onOffsetChanged;
  }
}
