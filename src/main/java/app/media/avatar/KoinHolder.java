/*
 * Gives any holder access to the global Koin container by implementing KoinComponent.
 */
package app.media.avatar;


import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class KoinHolder implements KoinComponent {
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
