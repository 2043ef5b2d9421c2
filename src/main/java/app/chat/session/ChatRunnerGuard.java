package app.chat.session;

/**
 * Гарантирует запуск процесса, если он ещё не запущен.
 */
public interface ChatRunnerGuard {
    /**
     * Must only start the process when it is not already running.
     */
    void ensureRunning();
}
