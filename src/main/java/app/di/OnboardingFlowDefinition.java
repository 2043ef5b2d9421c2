/*
 * Koin definition lambda for the onboarding flow. It constructs a new OnboardingFlow each time it
 * is invoked.
 */
package app.di;

import app.signup.OnboardingFlow;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OnboardingFlowDefinition extends Lambda implements Function2, ImageLoaderDefinition {
    public static final OnboardingFlowDefinition INSTANCE = new OnboardingFlowDefinition();

    public OnboardingFlowDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null argument makes these checks throw. Otherwise the scope and the parameters are
        // ignored, and the flow takes no constructor arguments.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new OnboardingFlow();
    }
}
