/*
 * Function that takes a zero-argument supplier, calls it and turns the result into text, and
 * JoinedValues passes the shared INSTANCE to joinToString as the per-element transform.
 */
package app.core.format;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToStringInvoker extends Lambda implements Function1 {

    public static final ToStringInvoker INSTANCE = new ToStringInvoker();

    public ToStringInvoker() {
        super( 1 );
    }

    @Override
    public Object invoke( final Object o ) {
        final Function0 t = (Function0)o;
        String str;

        // A null supplier fails here with Kotlin's null-check exception before anything is
        // invoked.
        Intrinsics.checkNotNullParameter( t, "it" );
        final Object value = t.invoke();
        if( value != null ) {
            str = value.toString();
            if( str != null ) {
                return str;
            }
        }
        // Same marker as NullSafeToString, used for a null result or a null toString().
        return "--NULL--";
    }
}
