/*
 * Singleton KoinComponent whose getKoin returns the global Koin container from KoinJavaComponent,
 * for code that needs Koin lookups.
 */
package app.draft.event;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class KoinAccess implements KoinComponent {
    public static final KoinAccess instance = new KoinAccess();

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

}
