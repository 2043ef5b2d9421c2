/*
 * Singleton Koin component whose getKoin returns the global Koin instance.
 */
package app.membership;


import org.koin.java.KoinJavaComponent;

public final class DefaultKoinComponent implements org.koin.core.KoinComponent {
   public static final DefaultKoinComponent INSTANCE = new DefaultKoinComponent();

   @Override
   public org.koin.core.Koin getKoin() {
      return KoinJavaComponent.getKoin();
   }
}
