/*
 * Kotlin one-argument function, shared through INSTANCE, that turns any value into text and never
 * returns null.
 */
package app.core.format;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NullSafeToString extends Lambda implements Function1 {
    public final static NullSafeToString INSTANCE = new NullSafeToString();

    public NullSafeToString() {
        super( 1 );
    }

    @Override
    public Object invoke( final Object o ) {
        String str;

        if( o != null ) {
            str = o.toString();
            if( str != null ) {
                return str;
            }
        }
        // Reached both when the argument is null and when its toString() returns null, so both
        // cases give the same marker text.
        return "--NULL--";
    }
}
