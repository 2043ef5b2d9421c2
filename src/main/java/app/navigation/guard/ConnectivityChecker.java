/*
 * Decides whether a context is blocked. A BaseActivity answers for itself; any other context
 * counts as blocked while ActiveDialogStore reports a dialog showing.
 */
package app.navigation.guard;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import app.security.BaseActivity;
import app.ui.dialog.ActiveDialogStore;



import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ConnectivityChecker implements org.koin.core.KoinComponent {
    /**
     * Static instance that gives the static isBlocked a KoinComponent to fetch ActiveDialogStore
     * from.
     */
    public static final ConnectivityChecker INSTANCE = new ConnectivityChecker();

    public static boolean isBlocked(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isBlocked();
        }
        return ((ActiveDialogStore) INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, null)).isShowing();
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
