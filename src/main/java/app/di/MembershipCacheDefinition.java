/*
 * Koin definition lambda for the membership cache. Each call constructs a fresh MembershipCache
 * without reading from the scope.
 */
package app.di;

import app.cache2.MembershipCache;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MembershipCacheDefinition extends Lambda implements Function2, MembershipRepositoryDefinition {
    public static final MembershipCacheDefinition INSTANCE = new MembershipCacheDefinition();

    public MembershipCacheDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Both arguments only pass through null checks, and a null throws. Sharing of the cache is
        // decided by the registration, not by this code.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MembershipCache();
    }
}
