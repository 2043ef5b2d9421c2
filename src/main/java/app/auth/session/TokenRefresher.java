package app.auth.session;

import app.core.model.JsonListener;
import b.app.main.events.placeholder.TokenRefreshStartedEvent;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;
import app.task.queue.TaskQueue;
import app.network.task.TaskTag;
import b.app.main.settings.prefs.SharedPreferenceService;
import b.b.g.a.t.b.x1;
import b.c.a.EventBus;
import b.e.b.Koin;
import b.e.b.KoinComponent;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Stateless singleton that resolves its dependencies from Koin on every call.
 */
public final class TokenRefresher implements KoinComponent {
    public static final TokenRefresher INSTANCE = new TokenRefresher();

    /**
     * Without a stored access token it logs in again with the stored GSM token. None of the three
     * arguments are used on that path, and no started event is posted.
     */
    public final void refreshToken(Runnable runnable, JsonListener jsonListener, Runnable runnable2) {
        long userId = ((SharedPreferenceService) getKoin().b.b(Reflection.a(SharedPreferenceService.class), null, null)).getUserId();
        String accessToken = ((SharedPreferenceService) getKoin().b.b(Reflection.a(SharedPreferenceService.class), null, null)).getAccessToken();
        if (accessToken == null) {
            ChainApi chainApi = (ChainApi) getKoin().b.b(Reflection.a(ChainApi.class), null, null);
            String sharedGetGSMToken = ((SharedPreferenceService) getKoin().b.b(Reflection.a(SharedPreferenceService.class), null, null)).sharedGetGSMToken();
            Intrinsics.d(sharedGetGSMToken, "get<SharedPreferenceService>().sharedGetGSMToken()");
            chainApi.setTitle(userId, sharedGetGSMToken, new LoginSuccessHandler(), new LoginErrorHandler());
            return;
        }
        ((ChainApi) getKoin().b.b(Reflection.a(ChainApi.class), null, null)).sendWithCallback(userId, accessToken, new RefreshSuccessHandler(runnable), new RefreshErrorHandler(jsonListener), runnable2);
        // Posted only on the refresh path, after the request has been handed to ChainApi.
        EventBus.b().h(new TokenRefreshStartedEvent());
    }

    // 31457280 bytes = 30 MiB
    public final boolean shouldUpload(long j) {
        // False while a download or upload tag is current. Otherwise true if the store is syncing
        // or j is at least 30 MiB, e.g. j = 31457280 gives true.
        TaskTag currentTag = ((TaskQueue) getKoin().b.b(Reflection.a(TaskQueue.class), null, null)).currentTag();
        return !((currentTag instanceof TaskTag.DownloadTag) || (currentTag instanceof TaskTag.UploadTag)) && (((MessageStore) getKoin().b.b(Reflection.a(MessageStore.class), null, null)).isSyncing() || j >= 31457280L);
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
