package app.session;

import app.membership.AuthSettings;
import app.message.data.MessageStore;
import app.network.task2.TaskService;
import app.prefs.state.AppStateStore;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import w.p.c.Reflection;

public final class AuthSession implements KoinComponent {
    public static final AuthSession INSTANCE = new AuthSession();

    /**
     * Only clears queued tasks in TaskService. Nothing in MessageStore or AppStateStore is
     * touched.
     */
    public final void reset() {
        ((TaskService) getKoin().b.b(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).clearTasks();
    }

    /**
     * Copies the auth settings into MessageStore, marking it connected first, then records the
     * user id in AppStateStore. Each store is looked up again for every write.
     */
    public final void login(AuthSettings authSettings) {
        ((MessageStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setConnected(true);
        ((MessageStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setUserId(authSettings.userId);
        ((MessageStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setDraft(authSettings.accessToken);
        ((MessageStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setUser(authSettings.refreshToken);
        ((MessageStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setSelectedId(authSettings.expiredAccess);
        ((AppStateStore) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null))
                .setTicketUpdateTimestamp(authSettings.userId);
        // Runs only after every store above has been written, and receives the same user id.
        x1.u0(this).f(authSettings.userId);
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
