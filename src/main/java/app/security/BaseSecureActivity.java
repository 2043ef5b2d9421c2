/*
 * Base screen that routes ordinary activity starts through a NavigationGuard and takes its theme
 * and bar colors from app settings and the theme resolver. It answers a keystore error by locking
 * the app and opening password re-entry. startActivity hands the guard a StartActivityAction,
 * which calls back into startActivityDirect, the path that reaches the platform start. EventBus
 * delivery is active only between onStart and onStop.
 */
package app.security;

import android.content.Intent;

import androidx.appcompat.R;

import app.cache.event.KeystoreErrorEvent;
import app.context.ContextProvider;
import app.core.types.ThemeMode;
import app.navigation.guard.NavigationChecker;
import app.navigation.guard.NavigationGuard;
import app.security.reauth.ReenterPasswordLauncher;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;
import app.ui.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.java.KoinJavaComponent;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseSecureActivity extends SwipeBackActivity implements NavigationChecker {
    public static final int NO_RESULT_CODE = 0;
    /**
     * Created per screen in the constructor; onResume resets its two flags each time the screen
     * comes back to the front.
     */
    public final NavigationGuard navigationGuard;
    /** Cleared by a screen before onCreate when its window need not be kept secure (ReenterPassView). */
    public boolean secureWindow = true;
    public BaseSecureActivity() {
        this.navigationGuard = new NavigationGuard();
    }
    public void applyWindowColors() {
        KoinJavaComponent.get(ContextProvider.class).setContext(this);
        getWindow().setStatusBarColor(KoinJavaComponent.get(ThemeResolver.class).getThemeData(R.attr.colorPrimaryDark));
        getWindow().setNavigationBarColor(KoinJavaComponent.get(ThemeResolver.class).getThemeData(R.attr.colorNavBar));
    }

    @Override
    public void startActivity(Intent intent) {
        // The intent is not started here; the guard gets it wrapped in a StartActivityAction,
        // which starts it via startActivityDirect when invoked.
        this.navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, new StartActivityAction(this, intent));
    }

    // Starts the activity without going through the navigation guard.
    public Unit startActivityDirect(Intent intent) {
        // Must stay on super: calling this class's startActivity here would pass back through the
        // guard and build another action.
        super.startActivity(intent);
        return null;
    }

    // Starts the activity for a result without the screen's own guarded override.
    public void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean canNavigate() {
        return false;
    }

    public void applyTheme(boolean isActive, boolean needDrop) {
        ThemeMode themeMode = KoinJavaComponent.get(AppSettings.class).getThemeMode(isActive, needDrop);
        // Style resource for each theme mode
        int themeResId;
        // The style is chosen by the enum's position, so reordering ThemeMode constants changes
        // which style each mode gets; e.g. ordinal 2 gives AppTheme_Light_Slideable.
        switch (themeMode.ordinal()) {
            case 0:
                themeResId = R.style.AppTheme_Dark_Slideable;
                break;
            case 1:
                themeResId = R.style.AppTheme_Dark_Slideable_NoActionBar;
                break;
            case 2:
                themeResId = R.style.AppTheme_Light_Slideable;
                break;
            case 3:
                themeResId = R.style.AppTheme_Light_Slideable_NoActionBar;
                break;
            case 4:
                themeResId = R.style.AppTheme_Dark_NotSlideable;
                break;
            case 5:
                themeResId = R.style.AppTheme_Dark_NotSlideable_NoActionBar;
                break;
            case 6:
                themeResId = R.style.AppTheme_Light_NotSlideable;
                break;
            case 7:
                themeResId = R.style.AppTheme_Light_NotSlideable_NoActionBar;
                break;
            // Any ordinal past 7 throws instead of leaving the theme unset.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Affects only views inflated afterwards, so it belongs before the content view is set.
        setTheme(themeResId);
    }

    @Subscribe
    public void onNewMessage(KeystoreErrorEvent keystoreErrorEvent) {
        ReenterPasswordLauncher launcher = new ReenterPasswordLauncher();
        // lockApp sets App.isInForeground, which makes isUnlocked false, so later keystore errors
        // skip the lock until that flag is cleared again.
        if (launcher.isUnlocked()) {
            launcher.lockApp(false, true);
            Intrinsics.checkNotNullParameter(this, "context");
            setResult(110);
            finishScreen();
            // fast false adds no extra intent flags; openReenterPassword also calls finishScreen
            // on this screen, since it is a SwipeBackActivity.
            launcher.openReenterPassword(this, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationGuard navigationGuard = this.navigationGuard;
        navigationGuard.isNavigating = true;
        navigationGuard.navigationAllowed = false;
        KoinJavaComponent.get(ContextProvider.class).setContext(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when one subscriber registers twice, so the check keeps a repeat call or
        // an earlier registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Whether the status bar should get dark icons (a light status bar); read by setupSystemBars. */
    public boolean lightStatusBar;

    /** Dark icons on the navigation and on the status bar, each when its flag is set. */
    public void setupSystemBars(boolean lightNavigationBar, boolean lightStatusBar) {
        android.view.View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags = lightStatusBar ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = lightNavigationBar ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // E.g. (true, false) sets the light navigation bar bit and clears the light status bar
        // bit, giving dark navigation icons and light status icons; other bits are kept.
        decorView.setSystemUiVisibility(flags);
    }

    /** Passed to applyTheme by screens that keep the default theme variant. */
    public boolean defaultTheme;
}
