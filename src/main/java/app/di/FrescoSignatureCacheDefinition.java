/*
 * Koin definition lambda that creates the Fresco signature cache. It returns a new
 * FrescoSignatureCache on every invocation.
 */
package app.di;

import app.cache2.FrescoSignatureCache;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FrescoSignatureCacheDefinition extends Lambda implements Function2, SignatureRepositoryDefinition {
    public static final FrescoSignatureCacheDefinition INSTANCE = new FrescoSignatureCacheDefinition();

    public FrescoSignatureCacheDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw when either argument is null. After that, the scope and the
        // parameters are ignored when building the cache.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new FrescoSignatureCache();
    }
}
