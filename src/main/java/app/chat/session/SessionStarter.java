package app.chat.session;

/**
 * Логика установки чат-сессии.
 */
public interface SessionStarter {

    /**
     * Begins the chat session; the shown implementation enables sync, then connects.
     */
    void start();
}
