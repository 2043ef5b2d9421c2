/*
 * Runnable that shows a keyed toast on a SwipeBackActivity through the activity's ToastManager, so
 * a newer toast with the same key replaces the older one. A BadTokenException is reported under
 * the tag "toast" to the Tracker from Koin, and failures while reporting are swallowed.
 */
package app.ui;

import android.view.WindowManager;

import app.analytics.Tracker;
import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ShowToastTask implements Runnable {
    public final SwipeBackActivity activity;
    public final String           key;
    public final String           message;
    public final int              length;

    public ShowToastTask( SwipeBackActivity activity, String key, String message, int length ) {
        this.activity = activity;
        this.key = key;
        this.message = message;
        this.length = length;
    }

    @Override
    public final void run() {
        SwipeBackActivity activity = this.activity;
        String key = this.key;
        String message = this.message;
        int length = this.length;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only the activity and key are null-checked, and a null message is let through so that
        // ToastManager then shows nothing.
        Intrinsics.checkNotNullParameter(key, "$key");

        try {
            // Runs on whatever thread posts this task, and the manager's map is not synchronized.
            activity.toastManager.showToast(activity, key, message, length);
        } catch (WindowManager.BadTokenException e) {
            Tracker tracker;
            try {
                tracker = (Tracker) KoinHolder.getKoin(activity).get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
                KoinHolder.captureException(tracker, "toast", e, null, 4, null);
            } catch (Throwable ignored) {
            }
        }
    }
}
