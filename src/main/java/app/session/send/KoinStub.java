/*
 * Singleton whose only member is getKoin, which returns the global Koin container, so it can serve
 * as a KoinComponent receiver for service lookups.
 */
package app.session.send;


import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class KoinStub implements KoinComponent {
    public static final KoinStub INSTANCE = new KoinStub();

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
