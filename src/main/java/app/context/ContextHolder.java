/*
 * Holds one Android Context that setContext stores and getContext returns. A read before any set
 * throws the Kotlin uninitialized-property exception.
 */
package app.context;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder implements ContextProvider {

    public Context context;

    @Override
    public void setContext(Context newContext) {
        // A null argument is rejected before it is stored.
        Intrinsics.checkNotNullParameter(newContext, "<set-?>");
        this.context = newContext;
    }

    @Override
    public Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

}
