/*
 * Koin definition lambda that creates the cipher service. Each invocation yields a new
 * CipherService, independent of the scope it resolves in.
 */
package app.di;

import app.attachments.events.CipherService;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CipherServiceDefinition extends Lambda implements Function2, CryptoServiceDefinition {
    public static final CipherServiceDefinition INSTANCE = new CipherServiceDefinition();

    public CipherServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null scope or null parameters make these checks throw. Otherwise neither argument
        // takes part in building the service.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CipherService();
    }
}
