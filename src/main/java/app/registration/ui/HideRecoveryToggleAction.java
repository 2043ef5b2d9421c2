/*
 * No-argument callback that removes the restore toggle button from layout. RecoveryClickListener
 * passes it as the completion of the button's fade.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HideRecoveryToggleAction extends Lambda implements Function0 {
    public final SignUpFormView2 form;

    public HideRecoveryToggleAction(SignUpFormView2 signUpFormView2) {
        super(0);
        this.form = signUpFormView2;
    }

    @Override
    public Object invoke() {
        // 8 is View.GONE, so the button stops taking space as well as being invisible.
        this.form.toggleRestoreButton.setVisibility(8);
        return Unit.INSTANCE;
    }
}
