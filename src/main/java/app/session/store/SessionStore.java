package app.session.store;

/**
 * The in-memory session as App and MainActivity use it: the tokens and user copied from the
 * preferences, whether the user is signed in, and the first-run state. app.message.data.MessageStore
 * extends it (app.message.MessageCache holds the values).
 */
public interface SessionStore {
    void setReady(boolean ready);

    void setAuthenticated(boolean authenticated);

    boolean isArchived();

    boolean isSyncing();

    void setUserId(long userId);

    void saveSession(boolean authenticated, String accessToken, String refreshToken, long expiration, String userEmail, long userId, String userName, String firstName, String lastName);
}
