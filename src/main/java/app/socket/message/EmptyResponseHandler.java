/*
 * A shared Kotlin one-argument callback that accepts any value and returns Unit without acting on
 * it.
 */
package app.socket.message;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EmptyResponseHandler extends Lambda implements Function1 {
   public static final EmptyResponseHandler instance = new EmptyResponseHandler();

   public EmptyResponseHandler() {
      // Arity one, matching Function1.
      super(1);
   }

   // ignores the response
   @Override
   public Object invoke(Object json) {
      return Unit.INSTANCE;
   }
}
