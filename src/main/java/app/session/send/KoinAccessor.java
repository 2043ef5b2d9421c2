package app.session.send;


import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Shared KoinComponent handle. getKoin returns KoinJavaComponent.getKoin(), the same container the send tasks resolve
 * from directly.
 */
public final class KoinAccessor implements KoinComponent {
    public static final KoinAccessor instance = new KoinAccessor();

    @Override //KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
