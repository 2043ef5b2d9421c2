package app.chat.session;

import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import org.talnefen.messenger.app.App;

/**
 * Запускает процессы чат-сессии.
 */
public final class ChatSessionStarter implements SessionStarter, ChatRunnerGuard, KoinComponent {

    @Override
    public void start() {
        // The sync flag is set before connect is called, so it is already on when connecting
        // starts.
        App.syncEnabled = true;
        x1.F0(this).connect();
    }

    @Override
    public void ensureRunning() {
        // Starts only when the runner reports it is not running.
        if (!x1.x0(this).isRunning()) x1.x0(this).start();
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
