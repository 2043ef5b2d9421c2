package app.ui;

import android.widget.Toast;

import app.ui.toast.BadTokenListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared stateless listener used by ToastManager; onShow only passes its argument to Intrinsics.e.
 */
public final class EmptyToastListener implements BadTokenListener {
    public static final EmptyToastListener INSTANCE = new EmptyToastListener();

    @Override
    public final void onShow( final Toast it ) {
        Intrinsics.checkNotNullParameter( it, "it" );
    }
}
