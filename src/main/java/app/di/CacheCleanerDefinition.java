/*
 * A Koin definition function: called with a Scope and DefinitionParameters, it checks that neither
 * is null, then returns a new CacheCleaner built without using either.
 */
package app.di;

import app.cache.CacheCleaner;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Builds the CacheCleaner that the settings screen asks Koin for after an avatar upload. */
public final class CacheCleanerDefinition extends Lambda implements Function2 {
    public static final CacheCleanerDefinition INSTANCE = new CacheCleanerDefinition();

    public CacheCleanerDefinition() {
        // Arity 2 matches the two arguments invoke receives, the receiving scope and the
        // parameters.
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Intrinsics.checkNotNullParameter((Scope) receiver, "$this$single");
        Intrinsics.checkNotNullParameter((DefinitionParameters) parameters, "it");
        return new CacheCleaner();
    }
}
