package app.di;

import app.cache2.MetaCache;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns a new MetaCache on each call. The arguments must be org.koin.core.scope.Scope and org.koin.core.parameter.DefinitionParameters or the casts
 * fail; neither is used otherwise.
 */
public final class TicketMapperDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, MetaRepositoryDefinition {
    public static final TicketMapperDefinition INSTANCE = new TicketMapperDefinition();

    public TicketMapperDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        org.koin.core.scope.Scope koinScope = (org.koin.core.scope.Scope) o;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) o1;
        Intrinsics.checkNotNullParameter(koinScope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new MetaCache();
    }
}
