/*
 * Koin definition lambda that supplies the app.message MessageCache, a different class from the
 * delivery cache, by constructing a new one per call.
 */
package app.di;

import app.message.MessageCache;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageCacheDefinition extends Lambda implements Function2, SessionStoreDefinition {
    public static final MessageCacheDefinition INSTANCE = new MessageCacheDefinition();

    public MessageCacheDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw on a null argument. The scope and the parameters play no further part
        // in creating the cache.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MessageCache();
    }
}
