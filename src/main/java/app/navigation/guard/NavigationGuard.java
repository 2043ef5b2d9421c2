package app.navigation.guard;

import app.ui.dialog.ActiveDialogStore;

import b.b.g.a.t.b.x1;

import w.i;
import w.p.c.j;
import w.p.c.w_2;

/**
 * Разрешает только одному экрану стать инициатором перехода
 */
public final class NavigationGuard implements b.e.b.e {
    public boolean navigationAllowed;
    public boolean isNavigating;

    /**
     * True once any navigation has gone through, or while the dialog store reports a dialog
     * showing.
     */
    public final boolean isLocked() {
        return navigationAllowed || ((ActiveDialogStore) getKoin().b.b(w_2.a(ActiveDialogStore.class), null, null)).isShowing();
    }

    public final void guardNavigation(NavigationChecker checker, WhiteList whiteList, w.p.b.a<i> onNavigationAllowed) {
        j.e(checker, "checker");
        j.e(whiteList, "whiteList");
        j.e(onNavigationAllowed, "onNavigationAllowed");
        // Whitelisted callers bypass the lock but still set it, so later non-whitelisted callers
        // are refused.
        if (whiteList.isWhiteListed()) {
            onNavigationAllowed.invoke();
            navigationAllowed = true;
            isNavigating = false;
            return;
        }
        if (isLocked()) {
            return;
        }
        // Only the first caller to pass sets navigationAllowed; nothing here clears it.
        if (!checker.canNavigate()) {
            onNavigationAllowed.invoke();
            navigationAllowed = true;
            isNavigating = false;
        }
    }

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }
}
