package app.di;

import app.cache2.FrescoSignatureCache;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class FrescoSignatureCacheDefinition extends Lambda implements Function2 {
    public static final FrescoSignatureCacheDefinition INSTANCE = new FrescoSignatureCacheDefinition();

    public FrescoSignatureCacheDefinition() {
        super(2);
    }

    /**
     * Each invocation returns a new FrescoSignatureCache. The scope and parameters are
     * null-checked and then ignored, so no dependencies come from the scope.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new FrescoSignatureCache();
    }
}
