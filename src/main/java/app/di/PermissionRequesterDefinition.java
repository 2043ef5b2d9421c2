/*
 * Koin definition lambda that supplies permission handling. Each invocation constructs a new
 * PermissionChecker with no arguments.
 */
package app.di;

import app.permission.PermissionChecker;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionRequesterDefinition extends Lambda implements Function2 {
    public static final PermissionRequesterDefinition INSTANCE = new PermissionRequesterDefinition();

    public PermissionRequesterDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Both arguments must be non-null to pass these checks. Beyond that, the scope and the
        // parameters have no influence on the checker that is returned.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PermissionChecker();
    }
}
