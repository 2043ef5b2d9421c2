/*
 * Implements a no-argument callback that turns the form's error toggle back on.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Re-enables the error toggle.
 */
public final class FormStepAction extends Lambda<Unit> implements Function0<Unit> {
    public final SignUpFormView2 form;

    public FormStepAction(SignUpFormView2 signUpFormView2) {
        // Arity 0 matches Function0. invoke returns Unit.INSTANCE because it has no result.
        super(0);
        this.form = signUpFormView2;
    }

    @Override
    public Unit invoke() {
        this.form.errorToggle.enable();
        return Unit.INSTANCE;
    }
}
