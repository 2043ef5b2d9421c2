/*
 * Singleton that holds the sign-in steps. login copies the user id and tokens from AuthSettings
 * into the MessageStore and marks both it and the app settings as logged in. saveTokens does the
 * same and also writes the tokens into the app settings. reset clears the TaskService's tasks.
 * Each service is looked up in the global Koin container at the moment of use, so these calls need
 * the container started first.
 */
package app.session;

import app.membership.AuthSettings;
import org.koin.java.KoinJavaComponent;
import app.message.data.MessageStore;
import app.network.task2.TaskService;
import app.prefs.state.AppStateStore;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

public final class AuthSession implements KoinComponent {
    public static final AuthSession INSTANCE = new AuthSession();

    public final void reset() {
        ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).clearTasks();
    }

    public final void login(AuthSettings authSettings) {
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAuthenticated(true);
        // Only the logged-in flag goes to the app settings here; the tokens set in this method
        // reach only the MessageStore.
        KoinHolder.getAppSettings(this).setLoggedIn(true);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setUserId(authSettings.userId);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAccessToken(authSettings.accessToken);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setRefreshToken(authSettings.refreshToken);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAccessTokenExpiry(authSettings.expiredAccess);
        ((AppStateStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null))
                .setUserId(authSettings.userId);
        // The tracker gets the same user id as the MessageStore and the AppStateStore, so all
        // three hold one identity.
        KoinHolder.getTracker(this).setUserId(authSettings.userId);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Stores the tokens the server gave: in the session (memory) and in the settings, which keep
     * them across a restart (AppSettings.getToken loads them back).
     */
    public final void saveTokens(AuthSettings authSettings) {
        // login runs first, so the in-memory session is complete before the same tokens are
        // written to the app settings.
        login(authSettings);
        KoinHolder.getAppSettings(this).setAccessToken(authSettings.accessToken);
        KoinHolder.getAppSettings(this).setRefreshToken(authSettings.refreshToken);
        KoinHolder.getAppSettings(this).setAccessExpiry(authSettings.expiredAccess);
    }
}
