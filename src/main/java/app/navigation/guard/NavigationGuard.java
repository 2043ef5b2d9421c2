package app.navigation.guard;

import app.ui.dialog.ActiveDialogStore;
import org.koin.java.KoinJavaComponent;



import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Разрешает только одному экрану стать инициатором перехода
 */
public final class NavigationGuard implements org.koin.core.KoinComponent {
    public boolean navigationAllowed;
    public boolean isNavigating;

    /**
     * True once any navigation has gone through, or while the dialog store reports a dialog
     * showing.
     */
    public final boolean isLocked() {
        return navigationAllowed || ((ActiveDialogStore) getKoin().get(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, null)).isShowing();
    }

    public final void guardNavigation(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<Unit> onNavigationAllowed) {
        Intrinsics.checkNotNullParameter(checker, "checker");
        Intrinsics.checkNotNullParameter(whiteList, "whiteList");
        Intrinsics.checkNotNullParameter(onNavigationAllowed, "onNavigationAllowed");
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

    /**
     * The name the lock screens (SecureView, ReenterPassView) call guardNavigation by.
     */
    @SuppressWarnings("unchecked")
    public final void perform(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> onNavigationAllowed) {
        guardNavigation(checker, whiteList, (kotlin.jvm.functions.Function0<Unit>) onNavigationAllowed);
    }

    // 01: the names the secured screens (app.security.BaseActivity) call guardNavigation by
    public final void navigate(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> action) {
        perform(checker, whiteList, action);
    }

    public final void launch(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> action) {
        perform(checker, whiteList, action);
    }

    public final void check(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> action) {
        perform(checker, whiteList, action);
    }

    public final void proceed(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> action) {
        perform(checker, whiteList, action);
    }

    public final void execute(NavigationChecker checker, WhiteList whiteList, kotlin.jvm.functions.Function0<?> action) {
        perform(checker, whiteList, action);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
