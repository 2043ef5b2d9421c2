/*
 * Decides whether a resumed screen must pass the passcode screen. openSecureView starts SecureView
 * with REQUIRED_AUTHORIZATION_AFTER_RESUME set to true, then applies the screen's transition.
 */
package app.security.reauth;

import android.content.Intent;
import org.koin.java.KoinJavaComponent;

import app.di.ActivityLifecycleTracker;
import app.interaction.AppInteractionManager;
import app.ui.SwipeBackActivity;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.secure.SecureView;

import kotlin.jvm.internal.Intrinsics;

public final class SecureViewLauncher implements KoinComponent {
    /**
     * -1 means no authorization request is pending; any other value makes shouldShowSecureView
     * return false.
     */
    public int authRequestId;

    public SecureViewLauncher() {
        this.authRequestId = -1;
    }

    public final boolean shouldShowSecureView(SwipeBackActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.instance;
        // All five conditions must hold: the screen is the tracker's top component, no request is
        // pending, the lock is enabled, a passcode exists, and the interaction service is not
        // running. A null tracker yields false, since the component name is then compared with
        // null.
        if (Intrinsics.areEqual(tracker == null ? null : tracker.topComponent, context.getComponentName()) && this.authRequestId == -1 && KoinHolder.getSecureState(this).isLockEnabled() && KoinHolder.getSecureState(this).hasPasscode() && !AppInteractionManager.isServiceRunning) {
            return true;
        }
        return false;
    }

    public final void openSecureView(SwipeBackActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent secureIntent = SecureView.createIntent(context).putExtra("REQUIRED_AUTHORIZATION_AFTER_RESUME", true);
        Intrinsics.checkNotNullExpressionValue(secureIntent,
                "SecureView.createIntent(context)\n                .putExtra(AppStorage.REQUIRED_AUTHORIZATION_AFTER_RESUME.name, true)");
        context.startActivity(secureIntent);
        context.applyActivityTransition();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

}
