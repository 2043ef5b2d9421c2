/*
 * Kotlin function reference to hideMessageEmail on the given SignUpNavigator; invoke calls it and
 * returns Unit. hideAllMessages runs it once the email message has faded out.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideEmailMessageAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        ((SignUpNavigator) this.receiver).hideMessageEmail();
        return Unit.INSTANCE;
    }

    public HideEmailMessageAction(SignUpNavigator signUpNavigator) {
        super(0, signUpNavigator, SignUpNavigator.class, "hideMessageEmail", "hideMessageEmail()V", 0);
    }
}
