/*
 * Runnable that shows a key-mismatch dialog on the given activity. Its replace button opens the QR
 * reader, and its "still use outdated" button carries no action. Title, message and button texts
 * each come from a separate ThemeResolver lookup through the activity's Koin. Any exception while
 * building or showing the dialog is printed and recorded under "key_mismatch" instead of escaping
 * run.
 */
package app.security;

import app.core.ThemeStyleResolver;
import app.dialog.DialogBuilder;
import app.theme.api.ThemeResolver;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class KeyMismatchTask implements Runnable {

    public final BaseActivity activity;

    public KeyMismatchTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            // The dialog's style id comes from ThemeStyleResolver.
            DialogBuilder dialog = new DialogBuilder(
                activity, ThemeStyleResolver.INSTANCE.getThemeResId());
            Object object = activity.getKoin().get(
                Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            dialog.title = ((ThemeResolver)object).getString("attention");
            Object object2 = activity.getKoin().get(
                Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            dialog.message
                = ((ThemeResolver)object2).getString("keys_mismatch_after_profile_update");
            Object object3 = activity.getKoin().get(
                Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            // The positive button runs ReadQrLaunchAction, which starts ReadQRView for a result
            // with request code 14.
            DialogBuilder.withPositiveButton(
                dialog, ((ThemeResolver)object3).getString(
                    "replace"), null, new ReadQrLaunchAction(activity), 2);
            Object object4 = activity.getKoin().get(
                Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            DialogBuilder.withNegativeButton(
                dialog, ((ThemeResolver)object4).getString(
                    "still_use_outdated"), null, null, 6);
            dialog.show();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            KoinHolder.getTracker(activity).recordException("key_mismatch", exception);
        }
    }
}
