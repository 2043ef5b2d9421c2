/*
 * Runnable that builds and shows a custom toast with the given text and duration over a
 * SwipeBackActivity. Android throws BadTokenException when the activity's window token is no
 * longer valid, and this task catches it and reports it under the tag "toast" to a Tracker fetched
 * from Koin instead of letting it propagate.
 */
package app.ui;

import android.view.WindowManager;

import app.analytics.Tracker;
import app.di.KoinHolder;
import app.ui.toast.CustomToast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ShowTextToastTask implements Runnable {
    public final SwipeBackActivity activity;
    public final String           text;
    public final int              length;

    public ShowTextToastTask( SwipeBackActivity activity, String text, int length ) {
        this.activity = activity;
        this.text = text;
        this.length = length;
    }

    @Override
    public final void run() {
        SwipeBackActivity activity = this.activity;
        String text = this.text;
        int length = this.length;
        // Kotlin null checks fail fast on a missing activity or text before any toast is built.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(text, "$it");

        try {
            CustomToast toast = CustomToast.makeCustomToast(activity, text, length);
            // ToastDismissListener's onShow only null-checks the toast, so the callback adds no
            // behaviour.
            toast.setCallback(ToastDismissListener.INSTANCE);
            toast.wrappedToast.show();
        } catch (WindowManager.BadTokenException e) {
            Tracker tracker;
            // Failures while fetching the tracker or sending the report are swallowed, so
            // reporting itself cannot throw out of run().
            try {
                tracker = (Tracker) KoinHolder.getKoin(activity).get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
                KoinHolder.captureException(tracker, "toast", e, null, 4, null);
            } catch (Throwable ignored) {
            }
        }
    }
}
