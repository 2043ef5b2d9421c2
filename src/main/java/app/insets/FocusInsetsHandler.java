/*
 * Connects window inset changes to a scroll animator that acts on one view found by id.
 * createInsetsListener wraps a callback in InsetsListener. On each inset pass, the callback
 * resolves the view lazily through FocusViewLookup. If the view is found, the callback hands the
 * offset and bottom inset to the animator and returns the animator's answer, so the listener knows
 * whether to trim the bottom inset. If no view has the id, the callback returns false and the
 * insets pass through unchanged.
 */
package app.insets;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.Window;

import androidx.annotation.RequiresApi;

import app.insets.animator.ScrollOffsetAnimator;

import org.jetbrains.annotations.NotNull;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@TargetApi(VERSION_CODES.LOLLIPOP)
@RequiresApi(VERSION_CODES.LOLLIPOP)
public final class FocusInsetsHandler extends BaseInsetsHandler {
  /**
   * The lookup is deferred until the first getValue and then cached, including a null result, so a
   * view added to the window later is never found. NONE mode does no locking, so first access
   * should come from one thread.
   */
  @NotNull public final Lazy focusView$delegate;
  @NotNull public final ScrollOffsetAnimator animator;
  public final int focusViewId;

  @NotNull
  @Override
  public View.OnApplyWindowInsetsListener createInsetsListener() {
    final class OffsetChangedCallback extends Lambda implements Function2 {
      OffsetChangedCallback() {
        super(2);
      }

      @Override
      public Object invoke(Object offset, Object bottomInsets) {
        return this.invoke(((Number) offset).intValue(), ((Number) bottomInsets).intValue());
      }

      public final boolean invoke(int offset, int bottomInsets) {
        // Calling getValue in the log already triggers the lookup on the first pass.
        System.out.println("MAIN_ACT apply animator listener with offset " + offset + " for " + FocusInsetsHandler.this.focusView$delegate.getValue());
        View focusView = (View) FocusInsetsHandler.this.focusView$delegate.getValue();
        if (focusView != null) {
          // The boolean result travels back to InsetsListener and decides whether the keyboard
          // part of the bottom inset is consumed.
          return FocusInsetsHandler.this.animator.animateOffset(focusView, offset, bottomInsets);
        }
        return false;
      }
    }
    Function2<? super Integer, ? super Integer, Boolean> onOffsetChanged = new OffsetChangedCallback();
    return new InsetsListener(onOffsetChanged);
  }

  public FocusInsetsHandler(@NotNull Window window, @NotNull ScrollOffsetAnimator animator, int focusViewId) {
    super(window);
    Intrinsics.checkNotNullParameter(window, "window");
    Intrinsics.checkNotNullParameter(animator, "animator");
    this.animator = animator;
    this.focusViewId = focusViewId;
    this.focusView$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FocusViewLookup(window, this));
  }
}
