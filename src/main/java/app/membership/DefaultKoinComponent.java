package app.membership;

import b.b.g.a.t.b.x1;

/**
 * Shared single instance. getKoin delegates to the same call as the other components in this
 * package.
 */
public final class DefaultKoinComponent implements b.e.b.e {
   public static final DefaultKoinComponent INSTANCE = new DefaultKoinComponent();

   @Override
   public b.e.b.a getKoin() {
      return x1.Q0();
   }
}
