package app.di;

import app.analytics.FirebaseTracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns the shared FirebaseTracker.INSTANCE on every call. The arguments must be org.koin.core.scope.Scope and
 * org.koin.core.parameter.DefinitionParameters or the casts fail; neither is used otherwise.
 */
public final class LoggerDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, TrackerDefinition {
    public static final LoggerDefinition INSTANCE = new LoggerDefinition();

    public LoggerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        org.koin.core.scope.Scope koinScope = (org.koin.core.scope.Scope) o;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) o1;
        Intrinsics.checkNotNullParameter(koinScope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return FirebaseTracker.INSTANCE;
    }
}
