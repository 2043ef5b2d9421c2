/*
 * Kotlin function reference to hideMessageUser on the given SignUpNavigator; invoke calls it and
 * returns Unit. hideAllMessages runs it once the username message has faded out.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideUserMessageAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        ((SignUpNavigator) this.receiver).hideMessageUser();
        return Unit.INSTANCE;
    }

    public HideUserMessageAction(SignUpNavigator signUpNavigator) {
        super(0, signUpNavigator, SignUpNavigator.class, "hideMessageUser", "hideMessageUser()V", 0);
    }
}
