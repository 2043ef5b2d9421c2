/*
 * Kotlin function reference to hideMessageConfidence on the given SignUpNavigator; invoke calls it
 * and returns Unit. hideAllMessages runs it once the confidence message has faded out.
 */
package app.registration.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideConfidenceMessageAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        ((SignUpNavigator) this.receiver).hideMessageConfidence();
        return Unit.INSTANCE;
    }

    public HideConfidenceMessageAction(SignUpNavigator signUpNavigator) {
        super(0, signUpNavigator, SignUpNavigator.class, "hideMessageConfidence", "hideMessageConfidence()V", 0);
    }
}
