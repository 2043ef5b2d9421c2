/*
 * Kotlin one-argument predicate that unboxes its argument as a Number and tells whether its long
 * value equals the id given at construction.
 */
package app.core.filter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TicketIdFilter extends Lambda implements Function1 {
    public final long _ticketId;

    public TicketIdFilter( final long id ) {
        super( 1 );
        this._ticketId = id;
    }

    @Override
    public Object invoke( final Object o ) {
        return ((Number)o).longValue() == this._ticketId;
    }
}
