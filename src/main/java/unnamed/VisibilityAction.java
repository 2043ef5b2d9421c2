/*
 * Two no-argument callbacks on a SignUpFormView2 owner. Mode 0 sets its stateMonitor's isAnimating
 * to false, and mode 1 hides toggleRestoreButton with visibility 8, which is View.GONE. Other
 * modes throw NullPointerException.
 */
package unnamed;

import app.registration.ui.SignUpFormView2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VisibilityAction extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode == 1) {
                ((SignUpFormView2)owner).toggleRestoreButton.setVisibility(8);
                return Unit.INSTANCE;
            }
            throw null;
        }
        // The owner must be a SignUpFormView2, or this cast throws ClassCastException.
        final SignUpFormView2 signUpFormView2 = (SignUpFormView2)owner;
        signUpFormView2.stateMonitor.isAnimating = false;
        return Unit.INSTANCE;
    }

    public VisibilityAction(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
