/*
 * ToastCallback whose onShow does nothing beyond a null check, and ShowTextToastTask attaches its
 * shared INSTANCE to each toast it shows.
 */
package app.ui;

import android.widget.Toast;

import app.ui.toast.ToastCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ToastDismissListener implements ToastCallback {
    public static final ToastDismissListener INSTANCE = new ToastDismissListener();

    @Override
    public final void onShow( final Toast it ) {
        Intrinsics.checkNotNullParameter( it, "it" );
    }
}
