/*
 * Koin definition lambda for theme handling. Each call returns a freshly constructed ThemeHelper.
 */
package app.di;

import app.theme.ThemeHelper;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThemeManagerDefinition extends Lambda implements Function2, ThemeResolverDefinition {
    public static final ThemeManagerDefinition INSTANCE = new ThemeManagerDefinition();

    public ThemeManagerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Both arguments must be non-null or these checks throw. Neither one is passed on, so
        // every helper is built the same way.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ThemeHelper();
    }
}
