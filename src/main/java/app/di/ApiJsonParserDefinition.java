/*
 * Koin definition lambda that supplies the JSON parser. Koin calls invoke with the resolving scope
 * and the definition parameters, and gets back a newly built ApiJsonParserImpl.
 */
package app.di;

import app.json.mapping.ApiJsonParserImpl;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ApiJsonParserDefinition extends Lambda implements Function2, JsonParserDefinition {
    public static final ApiJsonParserDefinition INSTANCE = new ApiJsonParserDefinition();

    public ApiJsonParserDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Both arguments must be non-null or these checks throw. Neither is used afterwards, so
        // the scope and parameters never change the result.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ApiJsonParserImpl();
    }
}
