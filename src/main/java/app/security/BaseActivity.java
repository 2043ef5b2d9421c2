package app.security;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import app.navigation.guard.NavigationGuard;
import app.navigation.guard.WhiteList;
import app.security.events.KeyTransferEventHandler;
import app.security.events.KeyTransferLauncher;
import app.security.reauth.SecureViewLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;
import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.app.App;

/**
 * The base of the app's secured screens: BaseSecureActivity with the key-transfer handling, the
 * close-app receiver, and the whitelist and start callbacks the screens hand the navigation guard.
 */
public abstract class BaseActivity extends BaseSecureActivity implements KoinComponent, KeyTransferLauncher {
    /** Set while the key-transfer QR screen is open, so transfer requests are not handled twice. */
    public static boolean keyTransferQrOpen;
    /** Set while the key-transfer QR dialog shows. */
    public static boolean isDialogShowing;

    /** Passed to applyTheme by screens that choose their theme variant before onCreate. */
    public boolean themeFlag;
    public boolean backgroundTransparent;
    /** Acts on the key-transfer steps the socket brings while this screen lives (the QR to show, the scanner to open). */
    public final KeyTransferEventHandler keyTransferHandler = new KeyTransferEventHandler(this);

    /** Closes the app (its task, through ExitActivity) when the stay-alive notification's kill action broadcasts "close_app". */
    public final ExitBroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(keyTransferHandler);
        android.content.IntentFilter closeApp = new android.content.IntentFilter("close_app");
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(exitReceiver, closeApp, RECEIVER_NOT_EXPORTED); // the app's own broadcast
        else registerReceiver(exitReceiver, closeApp);
    }

    /**
     * A return to this screen (the one in front when the app was left) asks for the PIN when that
     * is on, as the key-transfer QR screen asks in its own onStart.
     */
    @Override
    public void onStart() {
        SecureViewLauncher launcher = new SecureViewLauncher();
        if (launcher.shouldShowSecureView(this)) launcher.openSecureView(this);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(keyTransferHandler);
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /** The screen is in front: a key-transfer step is acted on here, not forwarded as a notification. */
    @Override
    public boolean isForeground() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /** The PIN screen is up. */
    @Override
    public boolean isSecureSession() {
        return App.isSecureViewShown;
    }

    @Override
    public void showDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    /** The start without the guard (what the guard's action runs). */
    public static void superStartActivity(BaseActivity activity, Intent intent) {
        activity.startActivityDirect(intent);
    }

    /** The app's Koin container, as the screens (and their tasks) look their services up. */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /** True while a navigation has gone through or a dialog shows: taps are then ignored. */
    public boolean isBlocked() {
        return navigationGuard.isLocked();
    }

    public boolean isNotBlocked() {
        return !isBlocked();
    }

    /**
     * The guard's whitelist for one start. No start is whitelisted: like NoLockCondition, it only
     * lets the guard decide; the intent is the one the start carries.
     */
    public static class AuthorizationIntentCheck implements WhiteList {
        public final Intent intent;

        public AuthorizationIntentCheck(Intent intent) {
            this.intent = intent;
        }

        @Override
        public boolean isWhiteListed() {
            return false;
        }
    }

    /** What the guard runs when the start may go: the start itself, past the guard. */
    public static class StartActivityCallback implements Function0<Unit> {
        public final BaseActivity activity;
        public final Intent intent;

        public StartActivityCallback(BaseActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public Unit invoke() {
            superStartActivity(activity, intent);
            return Unit.INSTANCE;
        }
    }

    /** The same for a start that waits for a result under requestCode. */
    public static class StartActivityForResultCallback implements Function0<Unit> {
        public final BaseActivity activity;
        public final Intent intent;
        public final int requestCode;

        public StartActivityForResultCallback(BaseActivity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public Unit invoke() {
            activity.startActivityForResultDirect(intent, requestCode);
            return Unit.INSTANCE;
        }
    }

    /** The theme of a screen that is not active on its own and may slide back (as the list screens pass it). */
    public void applyTheme() {
        applyTheme(false, slideable);
    }
}
