/*
 * Keeps the lock's values in two stores. The PIN, whether it is on, and fingerprint use go through
 * the Koin-provided AppSettings. Face id, the tokens, the times and the copied session values sit
 * in the private SharedPreferences file SECURITY_PREFS. Every write to that file goes through put,
 * which commits before it returns. The file is looked up again on every read, so the single
 * INSTANCE holds no values of its own.
 */
package app.security.secure;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.ContextProvider;
import app.settings2.AppSettings;

import org.koin.java.KoinJavaComponent;

/**
 * The lock's settings: the PIN (encrypted by KeystoreCipher; it is the app settings' password that
 * also opens the encrypted private settings), whether it and biometrics are on (app settings), and
 * its own values: the tokens kept across a lock, the login and logout times. KoinHolder.getSecureState
 * returns its one instance.
 */
public final class SecureState {
    public static final SecureState INSTANCE = new SecureState();
    public static final String FILE = "SECURITY_PREFS";
    private AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    /**
     * The file is fetched on each call from the context ContextProvider holds at that moment, so
     * no reference to a context or to the file is kept.
     */
    private SharedPreferences prefs() {
        return KoinJavaComponent.get(ContextProvider.class).getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private String string(String key) {
        return prefs().getString(key, null);
    }

    /**
     * Picks the editor call from the value's runtime type. Null removes the key, Boolean, Long and
     * Integer keep their types, and anything else is stored as its toString text. For example,
     * put("USER_ID", 42L) stores a long, so it must be read back with getLong.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit rather than apply: the write is on disk before the method returns, and the
        // calling thread waits for it.
        editor.commit();
    }

    public boolean isLockEnabled() { return settings().isRequiredAuthorizationAfterResume(); }
    /**
     * hasPasscode and isPasscodeSaved both answer from the stored encrypted PIN, so clearPasscode
     * turns both false at once.
     */
    public boolean hasPasscode() { return getEncryptedPasscode() != null; }
    public String getEncryptedPasscode() { return settings().getPassword(); }
    public void setEncryptedPasscode(String value) { settings().setPassword(value); }
    public void setServicePasscode(String value) { put("SERVICE_PASSCODE", value); }
    public boolean isPasscodeSaved() { return getEncryptedPasscode() != null; }
    public void clearPasscode() { settings().setPassword(null); }
    /**
     * Turns the PIN and both biometric options off but keeps the encrypted PIN itself, which
     * clearPasscode removes separately. Putting null for FACE_ID_ENABLED removes that key, so
     * isFaceIdEnabled then reads its default, false.
     */
    public void clearPasscodeSettings() { settings().setPiCodeEnabled(false); put("FACE_ID_ENABLED", null); settings().setUseFingerprint(false); }
    public boolean isPasscodeEnabled() { return settings().isPiCodeEnabled(); }
    public void setPasscodeEnabled(boolean value) { settings().setPiCodeEnabled(value); }
    public void setWasPasscodeEnabled(boolean value) { put("WAS_PASSCODE_ENABLED", value); }
    public boolean isFaceIdEnabled() { return prefs().getBoolean("FACE_ID_ENABLED", false); }
    public void setFaceIdEnabled(boolean value) { put("FACE_ID_ENABLED", value); }
    public boolean isFingerprintEnabled() { return settings().isUseFingerprint(); }
    public void setFingerprintEnabled(boolean value) { settings().setUseFingerprint(value); }
    public String getEncryptedToken() { return string("ENCRYPTED_TOKEN"); }
    public void setEncryptedToken(String value) { put("ENCRYPTED_TOKEN", value); }
    public String getEncryptedRefreshToken() { return string("ENCRYPTED_REFRESH_TOKEN"); }
    public void setEncryptedRefreshToken(String value) { put("ENCRYPTED_REFRESH_TOKEN", value); }
    public boolean isTokenSaved() { return getEncryptedToken() != null; }
    /**
     * Removes both tokens; isTokenSaved checks only the access token, so it turns false here.
     */
    public void clearEncryptedToken() { put("ENCRYPTED_TOKEN", null); put("ENCRYPTED_REFRESH_TOKEN", null); }
    public String getLastLoginTime() { return string("LAST_LOGIN_TIME"); }
    public void setLastLoginTime(String value) { put("LAST_LOGIN_TIME", value); }
    public void setLoginTimestamp(long value) { put("LOGIN_TIMESTAMP", value); }
    public void setLoggedOutTime(long value) { put("LOGGED_OUT_TIME", value); }
    public void setLogoutEventTime(long value) { put("LOGOUT_EVENT_TIME", value); }
    public void setLogoutPending(boolean value) { put("LOGOUT_PENDING", value); }
    /**
     * Reads the same LOGOUT_PENDING key that setLogoutPending writes, and is false when that key
     * was never set.
     */
    public boolean isLockedOut() { return prefs().getBoolean("LOGOUT_PENDING", false); }
    public void setAuthorized(boolean value) { put("AUTHORIZED", value); }
    /**
     * A missing value reads as 0, the same result as a time that was never stored.
     */
    public long getTicketUpdateTime() { return prefs().getLong("TICKET_UPDATE_TIME", 0L); }
    public void setTicketUpdateTime(long value) { put("TICKET_UPDATE_TIME", value); }
    public void setUserId(Long value) { put("USER_ID", value); }
    public void setHideEmail(boolean value) { put("HIDE_EMAIL", value); }
    public void setLastPosition(int value) { put("LAST_POSITION", value); }
    public void setUnreadCount(int value) { put("UNREAD_COUNT", value); }
}
