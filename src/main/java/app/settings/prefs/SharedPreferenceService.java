package app.settings.prefs;

import android.util.Log;

import app.core.types.ThemeMode;
import app.settings2.AppSettings;

/**
 * The app's settings as the session, sync and crypto code name them, b.app.main's names included.
 * PreferencesStorage is the one implementation; every member here reads or writes a value of
 * AppSettings.
 */
public interface SharedPreferenceService extends AppSettings, b.app.main.settings.prefs.SharedPreferenceService {

    default boolean sharedIsAuthenticated() { return isAuthorized(); }

    default String sharedGetToken() { return getToken(); }

    default String getAccessToken() { return getToken(); }

    default void setAccessToken(String token) { setToken(token); }

    default int getStatusFor(long ticketId) { return getSendingMessageTicketStatus(ticketId); }

    default void clearPendingFor(long ticketId) { removeSendingMessageTicketStatus(ticketId); }

    default void setAccessTokenExpiry(long expiry) { setTokenExpire(expiry); }

    /** Drops the attachment selection kept for the ticket. */
    default void clear(long ticketId) { removeAttachMeta(ticketId); }

    default String sharedGetRefreshToken() { return getRefreshToken(); }

    default Long sharedGetTokenExpire() { return getTokenExpire(); }

    default String sharedGetUserEmail() { return getUserEmail(); }

    default long sharedGetUserId() { return getUserId(); }

    default long getOwnId() { return getUserId(); }

    default String sharedGetUserName() { return getUserName(); }

    default String sharedGetFirstName() { return getFirstName(); }

    default String sharedGetLastName() { return getLastName(); }

    default String sharedGetGSMToken() { return getGsmToken(); }

    default String sharedGetPGPKey() { return getPgpKey(); }

    default String sharedGetPass() { return getPassword(); }

    default Integer sharedGetTariff() { return getTariff(); }

    default ThemeMode sharedGetCurrentTheme(boolean isDark, boolean slideable) { return getTheme(isDark, slideable); }

    default String getKeyForAttachment(long attachmentId) { return getAttachNewTicketKey(attachmentId); }

    default long getBlockTime() { return getBlockPassTimestamp(); }

    default void setBlockTime(long time) { setBlockPassTimestamp(time); }

    /** No PIN is stored (the private settings it opens are gone with it). */
    default boolean isPinMissing() { return sharedGetPass() == null; }

    default boolean isPinResetRequired() { return getBoolean("PIN_RESET_REQUIRED", false); }

    default void setRealTicketId(long ticketId) { putLong("REAL_TICKET_ID", ticketId); }

    /** Diagnostics of the draft encryption go to the log. */
    default void saveDiagnostic(String line) { Log.d("diagnostic", line); }
}
