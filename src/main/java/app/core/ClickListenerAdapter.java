/*
 * Adapts a View.OnClickListener to a Kotlin one-argument function so it can be passed where a
 * (View) -> Unit callback is expected.
 */
package app.core;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClickListenerAdapter extends Lambda<Unit> implements Function1<View, Unit> {
    public final View.OnClickListener listener;
    public final View view;

    public ClickListenerAdapter(View.OnClickListener onClickListener, View view) {
        super(1);
        this.listener = onClickListener;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        // The argument is only null-checked; the listener always receives the view captured at
        // construction, not the one passed in.
        this.listener.onClick(this.view);
        return Unit.INSTANCE;
    }
}
