/*
 * Starts the chat session through objects fetched from Koin. start sets the global sync flag and
 * then asks the chain session to connect. ensureRunning starts the syncable only when it reports
 * that it is not running, so calling it again does not restart it.
 */
package app.chat.session;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.app.App;

/**
 * Запускает процессы чат-сессии.
 */
public final class ChatSessionStarter implements SessionStarter, ChatRunnerGuard, KoinComponent {

    @Override
    public void start() {
        App.isSyncEnabled = true;
        KoinHolder.getChainSession(this).connect();
    }

    @Override
    public void ensureRunning() {
        if (!KoinHolder.getSyncable(this).isRunning()) KoinHolder.getSyncable(this).start();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
