package app.socket.message;

import w.i;
import w.p.b.l;
import w.p.c.k;

/**
 * A shared callback that discards its argument; use instance rather than new copies.
 */
public final class EmptyResponseHandler extends k implements l {
   public static final EmptyResponseHandler instance = new EmptyResponseHandler();

   public EmptyResponseHandler() {
      super(1);
   }

   // ignores the response
   @Override
   public Object invoke(Object json) {
      return i.a;
   }
}
