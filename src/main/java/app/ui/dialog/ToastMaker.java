/*
 * Shows a custom toast built with the Koin-provided context and returns the underlying Android
 * Toast. It returns null for a null or blank message, or when the window rejects the toast with a
 * BadTokenException.
 */
package app.ui.dialog;

import android.view.WindowManager;
import org.koin.java.KoinJavaComponent;
import android.widget.Toast;

import app.analytics.Tracker;
import app.ui.toast.CustomToast;

import app.di.KoinHolder;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class ToastMaker implements ToastFactory, KoinComponent {
    @Nullable
    @Override
    public Toast makeToast(@Nullable String message, int len) {
        if (message == null) {
            return null;
        }
        // Whitespace-only messages, such as "  ", are trimmed to length 0 and fall through to null
        // without showing anything.
        if (StringsKt.trim(message).toString().length() > 0) {
            try {
                CustomToast customToast = CustomToast.makeCustomToast(KoinHolder.getContextProvider(this).getContext(), message, len);
                customToast.setCallback(NoOpToastListener.noOpListener);
                customToast.wrappedToast.show();
                // Returns the wrapped Android Toast rather than the CustomToast.
                return customToast.wrappedToast;
            } catch (WindowManager.BadTokenException e) {
                // The toast could not be shown: report it and discard it.
                try {
                    // Errors while reporting are swallowed, so a BadTokenException ends in a null
                    // return rather than an exception.
                    KoinHolder.trackNonFatal((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null), "toast",
                        e, null, 4, null);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
