/*
 * Predicate that tells whether a user id is already in TicketLoader's shared requestedUserIds set,
 * so such ids can be removed from a collection.
 */
package app.ticket.loader2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class KnownIdFilter extends Lambda implements Function1 {
   public static final KnownIdFilter INSTANCE = new KnownIdFilter();

   @Override
   public Object invoke(Object id) {
      // The id arrives as an untyped Object and is read through Number, then boxed back to Long
      // for the lookup in the Long set.
      long longValue = ((Number) id).longValue();
      return TicketLoader.requestedUserIds.contains(longValue);
   }

   public KnownIdFilter() {
      super(1);
   }
}
