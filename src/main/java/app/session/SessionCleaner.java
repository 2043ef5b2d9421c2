/*
 * Singleton that resets session data: cleanup reloads the ResourceService strings and then calls
 * clearAll on the MessageStore, both resolved from the global Koin container on each call.
 * DoAsyncBlock calls it before posting its action.
 */
package app.session;

import app.message.data.MessageStore;
import org.koin.java.KoinJavaComponent;
import app.theme.api.ResourceService;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

public final class SessionCleaner implements KoinComponent {
    public static final SessionCleaner INSTANCE = new SessionCleaner();

    public final void cleanup() {
        ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).loadStrings();
        ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).clearAll();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
