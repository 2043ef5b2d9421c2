package app.di;

import app.core.contacts.ContactSorterImpl;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns a new ContactSorterImpl on each call. The arguments must be org.koin.core.scope.Scope and org.koin.core.parameter.DefinitionParameters or
 * the casts fail; neither is used otherwise.
 */
public final class NetworkDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, TransportManagerDefinition {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    public NetworkDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        org.koin.core.scope.Scope koinScope = (org.koin.core.scope.Scope) o;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) o1;
        Intrinsics.checkNotNullParameter(koinScope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new ContactSorterImpl();
    }
}
