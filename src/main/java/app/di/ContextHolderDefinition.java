/*
 * Koin definition lambda for the context holder. It returns a fresh ContextHolder each time Koin
 * calls it.
 */
package app.di;

import app.context.ContextHolder;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextHolderDefinition extends Lambda implements Function2, ContextProviderDefinition {
    public static final ContextHolderDefinition INSTANCE = new ContextHolderDefinition();

    public ContextHolderDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Both arguments are null-checked and then ignored. The holder is created empty of any
        // constructor arguments and does not depend on the scope.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ContextHolder();
    }
}
