package b.app.main.settings.prefs;

/**
 * The session and per-ticket values kept in the app's shared preferences (the user, the tokens,
 * pending ticket states). Reached through Koin and KoinHolder.getSharedPreferenceService.
 */
public interface SharedPreferenceService {
    boolean sharedIsAuthenticated();

    String sharedGetToken();

    String sharedGetRefreshToken();

    Long sharedGetTokenExpire();

    String sharedGetUserEmail();

    long sharedGetUserId();

    String sharedGetUserName();

    String sharedGetFirstName();

    String sharedGetLastName();

    String sharedGetGSMToken();

    long getUserId();

    String getAccessToken();

    void setAccessToken(String token);

    void setRefreshToken(String token);

    void setAccessTokenExpiry(long expiry);

    /** The status stored for a ticket whose message was being sent when the app stopped. */
    int getStatusFor(long ticketId);

    void clearPendingFor(long ticketId);

    int getLanguage();

    void clear(long ticketId);
}
