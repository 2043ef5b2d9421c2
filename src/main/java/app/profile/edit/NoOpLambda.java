/*
 * One-argument Kotlin function, shared as INSTANCE, that reads its argument as a Number, discards
 * the int value and returns null.
 */
package app.profile.edit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpLambda extends Lambda implements Function1 {
    public static final NoOpLambda INSTANCE = new NoOpLambda();

    public NoOpLambda() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        ((Number) obj).intValue();
        return null;
    }
}
