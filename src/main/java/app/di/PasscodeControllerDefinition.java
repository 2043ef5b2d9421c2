/*
 * Koin definition lambda that builds the passcode controller. Every invocation returns a new
 * PasscodeControllerImpl, created independently of the resolving scope.
 */
package app.di;

import app.passcode.PasscodeControllerImpl;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PasscodeControllerDefinition extends Lambda implements Function2, SecureStateDefinition {
    public static final PasscodeControllerDefinition INSTANCE = new PasscodeControllerDefinition();

    public PasscodeControllerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks reject a null scope or null parameters with an exception. Neither value is
        // used to configure the controller.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PasscodeControllerImpl();
    }
}
