package app.navigation.guard;

import android.content.Context;

import app.security.BaseActivity;
import app.ui.dialog.ActiveDialogStore;

import b.b.g.a.t.b.x1;

import w.p.c.j;
import w.p.c.w_2;

/**
 * Shared singleton that resolves ActiveDialogStore through getKoin().
 */
public final class ConnectivityChecker implements b.e.b.e {
    public static final ConnectivityChecker INSTANCE = new ConnectivityChecker();

    /**
     * For a BaseActivity this returns its isBlocked(). For any other context it returns whether a
     * dialog is showing.
     */
    public final boolean isAllowed(Context context) {
        j.e(context, "<this>");
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isBlocked();
        }
        return ((ActiveDialogStore) getKoin().b.b(w_2.a(ActiveDialogStore.class), null, null)).isShowing();
    }

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }
}
