/*
 * ToastCallback whose onShow only rejects a null toast, and ToastManager attaches its shared
 * INSTANCE to every keyed toast.
 */
package app.ui;

import android.widget.Toast;

import app.ui.toast.ToastCallback;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyToastListener implements ToastCallback {
    public static final EmptyToastListener INSTANCE = new EmptyToastListener();

    @Override
    public final void onShow( final Toast it ) {
        Intrinsics.checkNotNullParameter( it, "it" );
    }
}
