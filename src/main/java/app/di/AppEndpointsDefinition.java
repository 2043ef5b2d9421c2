/*
 * Koin definition lambda for the endpoint configuration. Each invoke returns a newly constructed
 * AppEndpointsDefault.
 */
package app.di;

import app.net.config.AppEndpointsDefault;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AppEndpointsDefinition extends Lambda implements Function2 {
    public static final AppEndpointsDefinition INSTANCE = new AppEndpointsDefinition();

    public AppEndpointsDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw on a null scope or null parameters. Apart from that, both arguments
        // are ignored and have no effect on the object returned.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AppEndpointsDefault();
    }
}
