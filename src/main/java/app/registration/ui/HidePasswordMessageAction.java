/*
 * Kotlin function reference to hideMessagePassword on the given SignUpNavigator; invoke calls it
 * and returns Unit. hideAllMessages runs it once the password message has faded out.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HidePasswordMessageAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        ((SignUpNavigator) this.receiver).hideMessagePassword();
        return Unit.INSTANCE;
    }

    public HidePasswordMessageAction(SignUpNavigator signUpNavigator) {
        super(0, signUpNavigator, SignUpNavigator.class, "hideMessagePassword", "hideMessagePassword()V", 0);
    }
}
