/*
 * Runs a navigation callback, and once it has run, navigationAllowed stays true because this class
 * never clears it. From then on isLocked rejects every non-whitelisted request, and any request
 * made while a dialog shows is dropped. The checker vetoes by returning true from canNavigate; the
 * callback runs only when it returns false.
 */
package app.navigation.guard;

import app.ui.dialog.ActiveDialogStore;
import org.koin.java.KoinJavaComponent;



import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Разрешает только одному экрану стать инициатором перехода
 */
public final class NavigationGuard implements org.koin.core.KoinComponent {
    public boolean navigationAllowed;
    public boolean isNavigating;

    public final boolean isLocked() {
        return navigationAllowed || ((ActiveDialogStore) getKoin().get(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, null)).isShowing();
    }

    public final void guardNavigation(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> onNavigationAllowed) {
        Intrinsics.checkNotNullParameter(checker, "checker");
        Intrinsics.checkNotNullParameter(whiteList, "whiteList");
        Intrinsics.checkNotNullParameter(onNavigationAllowed, "onNavigationAllowed");
        // Whitelisted requests bypass both the lock and the checker.
        if (whiteList.isWhiteListed()) {
            onNavigationAllowed.invoke();
            navigationAllowed = true;
            isNavigating = false;
            return;
        }
        if (isLocked()) {
            return;
        }
        if (!checker.canNavigate()) {
            onNavigationAllowed.invoke();
            navigationAllowed = true;
            isNavigating = false;
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
