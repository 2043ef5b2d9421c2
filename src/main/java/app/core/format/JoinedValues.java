package app.core.format;

import kotlin.collections.ArraysKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds suppliers; none is evaluated until invoke(), which joins them with ToStringInvoker
 * and a single space.
 */
public final class JoinedValues extends Lambda implements Function0 {
    public final Function0<Object>[] functions;

    public JoinedValues( final Function0<? extends Object>[] functions ) {
        super( 0 );
        // The array is stored, not copied, so later changes to it show in the output.
        this.functions = (Function0<Object>[])functions;
    }

    @Override
    public Object invoke() {
        return ArraysKt.joinToString( this.functions, " ", "", "", -1, "...", ToStringInvoker.INSTANCE );
    }
}
