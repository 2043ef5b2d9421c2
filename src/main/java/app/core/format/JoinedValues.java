package app.core.format;

import s.j.a.c.c.n.f;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds suppliers; none is evaluated until invoke(), which hands them to f.l1 with ToStringInvoker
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
        return f.l1( this.functions, " ",
                     (CharSequence)null,
                     (CharSequence) null,
                     0, (CharSequence)null,
                     ToStringInvoker.INSTANCE,
                     15 + 15 );
    }
}
