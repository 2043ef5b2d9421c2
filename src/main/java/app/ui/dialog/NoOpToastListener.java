/*
 * Shared ToastCallback whose onShow only checks that the toast is non-null. ToastMaker attaches it
 * to each custom toast it shows.
 */
package app.ui.dialog;

import android.widget.Toast;

import app.ui.toast.ToastCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Toast callback that ignores the event.
 */
public final class NoOpToastListener implements ToastCallback {
    public static final NoOpToastListener noOpListener = new NoOpToastListener();

    @Override
    public final void onShow(Toast it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // NOOP
    }
}
