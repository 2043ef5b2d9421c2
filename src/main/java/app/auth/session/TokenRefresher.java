/*
 * Singleton that starts an access-token refresh through ChainApi, using the user id and stored
 * refresh token from SharedPreferenceService, and wires RefreshSuccessHandler and
 * RefreshErrorHandler as the response callbacks. It also decides whether an upload should go ahead
 * from the TaskQueue's current task and MessageStore's sync state. All collaborators are looked up
 * in Koin on each call.
 */
package app.auth.session;

import app.core.model.JsonListener;
import org.koin.java.KoinJavaComponent;
import b.app.main.events.placeholder.TokenRefreshStartedEvent;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;
import app.task.queue.TaskQueue;
import app.network.task.TaskTag;
import b.app.main.settings.prefs.SharedPreferenceService;

import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TokenRefresher implements KoinComponent {
    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final TokenRefresher INSTANCE = new TokenRefresher();

    /**
     * Without a stored refresh token it logs in again with the stored GSM token. None of the three
     * arguments are used on that path, and no started event is posted.
     */
    public final void refreshToken(Runnable runnable, JsonListener jsonListener, Runnable runnable2) {
        long userId = ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).getUserId();
        // Despite the variable name, this holds the stored refresh token.
        String accessToken = ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).sharedGetRefreshToken();
        if (accessToken == null) {
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            String sharedGetGSMToken = ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).sharedGetGSMToken();
            // Throws NullPointerException when no GSM token is stored, so this path needs one.
            Intrinsics.checkNotNullExpressionValue(sharedGetGSMToken, "get<SharedPreferenceService>().sharedGetGSMToken()");
            chainApi.clearFcmToken(userId, sharedGetGSMToken, new LoginSuccessHandler(), new LoginErrorHandler());
            return;
        }
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).refreshToken(userId, accessToken, new RefreshSuccessHandler(runnable), new RefreshErrorHandler(jsonListener), runnable2);
        // Posted only on the refresh-token path, right after ChainApi.refreshToken returns.
        EventBus.getDefault().post(new TokenRefreshStartedEvent());
    }

    // 31457280 bytes = 30 MiB
    public final boolean shouldUpload(long j) {
        TaskTag currentTag = ((TaskQueue) getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentTag();
        // True only when the current task is neither a download nor an upload and either
        // MessageStore is syncing or j reaches the threshold; e.g. with an idle queue, j =
        // 31457280 gives true, while j = 31457279 needs isSyncing().
        return !((currentTag instanceof TaskTag.DownloadTag) || (currentTag instanceof TaskTag.UploadTag)) && (((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).isSyncing() || j >= 31457280L);
    }

    @Override
    public Koin getKoin() {
        // Returns the global Koin container used for every lookup in this class.
        return KoinJavaComponent.getKoin();
    }
}
