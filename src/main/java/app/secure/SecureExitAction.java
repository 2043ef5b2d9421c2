/*
 * Leaves the secure screen. It first has the view's presenter show history, then asks the view's
 * navigation guard to start MainActivity under NoLockCondition with the given intent flags, and
 * finishes the secure view. An unset presenter throws Kotlin's uninitialized-property exception
 * before any of this happens, so the presenter must be assigned before the action is invoked.
 */
package app.secure;

import android.content.Intent;

import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.secure.SecureView;

import app.security.NoLockCondition;
import app.security.StartActivityAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SecureExitAction extends Lambda implements Function0 {
    public final SecureView view;

    public SecureExitAction(SecureView view) {
        super(0);
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        BiometricView biometricView = this.view.presenter;
        if (biometricView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        biometricView.showHistory();
        SecureView secureView = this.view;
        Intent intent = new Intent(secureView, MainActivity.class);
        intent.addFlags(335577088);
        secureView.navigationGuard.guardNavigation(secureView, NoLockCondition.INSTANCE, new StartActivityAction(secureView, intent));
        // The secure view is finished in the same call, right after the start request is handed to
        // the guard.
        secureView.finish();
        return Unit.INSTANCE;
    }
}
