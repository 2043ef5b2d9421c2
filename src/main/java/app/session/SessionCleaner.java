package app.session;

import app.message.data.MessageStore;
import app.theme.api.ResourceService;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import w.p.c.Reflection;

public final class SessionCleaner implements KoinComponent {
    public static final SessionCleaner INSTANCE = new SessionCleaner();

    /**
     * Reloads resource strings first, then clears everything in MessageStore. Both services come
     * from the same Koin instance.
     */
    public final void cleanup() {
        ((ResourceService) getKoin().b.b(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).loadStrings();
        ((MessageStore) getKoin().b.b(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).clearAll();
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
