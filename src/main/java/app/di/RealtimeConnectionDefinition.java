/*
 * Koin definition lambda that builds the realtime connection. Each invocation creates a new
 * RealtimeConnection object.
 */
package app.di;

import app.api.RealtimeConnection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RealtimeConnectionDefinition extends Lambda implements Function2, ChainSessionDefinition {
    public static final RealtimeConnectionDefinition INSTANCE = new RealtimeConnectionDefinition();

    public RealtimeConnectionDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These null checks are the only use of the arguments. A new connection object results
        // from every call, whatever the scope or the parameters.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new RealtimeConnection();
    }
}
