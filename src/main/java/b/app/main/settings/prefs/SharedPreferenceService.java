package b.app.main.settings.prefs;

/**
 * The session part of the app's preferences as the token refresh reads and writes it: the user id,
 * the access and refresh tokens with the access token's expiry, and the push (GSM) token.
 */
public interface SharedPreferenceService {
    long getUserId();

    String getAccessToken();

    void setAccessToken(String accessToken);

    void setRefreshToken(String refreshToken);

    void setAccessTokenExpiry(long expiry);

    String sharedGetGSMToken();
}
