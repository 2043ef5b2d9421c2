/*
 * Wraps a click action so that after one click, every DebouncedClickListener ignores clicks until
 * delayMillis has passed. A shared static flag is cleared on each accepted click and set back by
 * ResetFlagRunnable, which is posted on the clicked view.
 */
package app.core;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Простая обёртка, чтобы каждый click имел дебаунс
 */
public final class DebouncedClickListener implements android.view.View.OnClickListener {
    /**
     * Static, so the debounce spans every instance rather than one listener.
     */
    public static boolean clickEnabled = true;
    public final long delayMillis;
    public final Function1<View, Unit> clickAction;

    public DebouncedClickListener(long delayMillis, Function1<? super View, Unit> doClick) {
        Intrinsics.checkNotNullParameter((Object) doClick, "doClick");
        this.delayMillis = delayMillis;
        this.clickAction = (Function1<View, Unit>) doClick;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter((Object) v, "v");
        if (clickEnabled) {
            clickEnabled = false;
            // The reset is posted before the action runs, so clicks resume after the delay even if
            // the action throws.
            v.postDelayed((Runnable) ResetFlagRunnable.INSTANCE, this.delayMillis);
            this.clickAction.invoke(v);
        }

    }

    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) { }
    }
}
