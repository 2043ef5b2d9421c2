/*
 * Koin definition lambda that supplies the delivery-side MessageCache, building a new one on each
 * invocation.
 */
package app.di;

import app.delivery.MessageCache;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeliveryCacheDefinition extends Lambda implements Function2 {
    public static final DeliveryCacheDefinition INSTANCE = new DeliveryCacheDefinition();

    public DeliveryCacheDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw on a null argument. Neither the scope nor the parameters are
        // consulted when creating the cache.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MessageCache();
    }
}
