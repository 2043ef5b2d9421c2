/*
 * Persists the app's settings, session data and key material across several SharedPreferences
 * files. APP_SETTINGS holds most values and HISTORY holds the ticket update time;
 * PHONE_WISE_STORAGE and APP_TUTORIALS hold values that clearPreferences does not touch, and an
 * encrypted PRIVATE_SETTINGS store holds the token, refresh token and PGP key. Every call first
 * resolves the Android Context through Koin in getContext, so Koin must be started before any
 * method runs. The encrypted store is opened lazily with the stored password and kept in
 * privateSettingsPrefs, and failures while using it are caught and posted as AsymmetricKeyEvent on
 * the default EventBus. Many AppSettings methods at the end are aliases that share one underlying
 * key, so writing through one name changes what the others read.
 */
package app.settings;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.SharedPreferences;
import android.os.Build;

import app.cache.api.SecurePreferences;
import app.cache.impl.SecureSharedPreferences;
import app.context.ContextProvider;
import app.core.types.ThemeMode;
import app.events.placeholder.TokenLoadedEvent;
import app.message.data.MessageStore;
import app.settings2.AppSettings;
import app.settings.prefs.SharedPreferenceService;
import app.settings.events.AsymmetricKeyCreated;
import app.settings.events.AsymmetricKeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.koin.core.KoinComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import static app.core.types.pref.PreferenceKey.*;

public class PreferencesStorage implements AppSettings, SharedPreferenceService, KoinComponent {

    /**
     * The opened encrypted store. It is null until openPrivateSettings runs, either directly or
     * through the lazy path in getPrivateSettings. Each later open replaces it, including an open
     * whose isFailed() reports true.
     */
    public SecurePreferences privateSettingsPrefs;

    public PreferencesStorage() {
        System.out.println("MESSAGE_SENDER prefs init");
    }

    /**
     * The flag lives in the APP_TUTORIALS file under GET_PRIVATE_KEY_<userId>, so user 42 uses
     * GET_PRIVATE_KEY_42. It is outside APP_SETTINGS, so clearPreferences and clear() leave it in
     * place.
     */
    @Override
    public void setPrivateKeyFetched(long userId, boolean isFetched) {
        getContext().getSharedPreferences(StorageSections.APP_TUTORIALS.name(), Context.MODE_PRIVATE).edit().putBoolean("GET_PRIVATE_KEY_" + userId, isFetched).apply();
    }

    @Override
    public boolean isPrivateKeyFetched(long userId) {
        return getContext().getSharedPreferences(StorageSections.APP_TUTORIALS.name(), Context.MODE_PRIVATE).getBoolean("GET_PRIVATE_KEY_" + userId, false);
    }

    @Override
    public boolean isTextSizeEnabled() {
        return getAppSettings(getContext()).getBoolean(TEXT_SIZE.name(), false);
    }

    @Override
    public void setTextSize(boolean textSize) {
        getAppSettings(getContext()).edit().putBoolean(TEXT_SIZE.name(), textSize).apply();
    }

    /**
     * Writes three keys in one edit: ATTACH_META_<id>_URI, ATTACH_META_<id>_HASH and
     * ATTACH_META_<id>_MD5. Ticket 42 therefore gives ATTACH_META_42_URI and two siblings. The
     * matching getters return null for a ticket that has none, and getAttachMetaIds recovers the
     * id by parsing these key names.
     */
    @Override
    public void setAttachMeta(long currentTicketId, String tempFileUri, String extension, String md5) {
        getAppSettings(getContext()).edit()
                .putString(ATTACH_META.name() + "_" + currentTicketId + "_URI", tempFileUri)
                .putString(ATTACH_META.name() + "_" + currentTicketId + "_HASH", extension)
                .putString(ATTACH_META.name() + "_" + currentTicketId + "_MD5", md5)
                .apply();


    }

    @Override
    public String getAttachMetaUri(long currentTicketId) {
        return getAppSettings(getContext()).getString(ATTACH_META.name() + "_" + currentTicketId + "_URI", null);
    }

    @Override
    public String getAttachMetaHash(long currentTicketId) {
        return getAppSettings(getContext()).getString(ATTACH_META.name() + "_" + currentTicketId + "_HASH", null);
    }

    @Override
    public String getAttachMetaMd5(long currentTicketId) {
        return getAppSettings(getContext()).getString(ATTACH_META.name() + "_" + currentTicketId + "_MD5", null);
    }

    /**
     * Removes all three keys in a single apply, so after this call getAttachMetaIds no longer
     * reports the ticket.
     */
    @Override
    public void removeAttachMeta(long currentTicketId) {
        getAppSettings(getContext()).edit().remove(ATTACH_META.name() + "_" + currentTicketId + "_URI")
                .remove(ATTACH_META.name() + "_" + currentTicketId + "_HASH")
                .remove(ATTACH_META.name() + "_" + currentTicketId + "_MD5")
                .apply();
    }

    // Collects the ticket ids from keys of the form ATTACH_META_<id>_<suffix>
    @Override
    public List<Long> getAttachMetaIds() {
        SharedPreferences preferences = getAppSettings(getContext());
        String prefix = ATTACH_META.name() + "_";
        // getAll returns a snapshot of the whole APP_SETTINGS file. The id order in the result
        // follows that map's iteration order, which SharedPreferences does not sort.
        Map<String, ?> all = preferences.getAll();
        LinkedHashMap<String, Object> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix)) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        // Each ticket normally contributes three keys (URI, HASH, MD5), so the list can hold up to
        // one entry per filtered key before duplicates are skipped.
        ArrayList<Long> ids = new ArrayList<>(filtered.size());
        for (Map.Entry<String, Object> entry : filtered.entrySet()) {
            String rest = entry.getKey().substring(prefix.length());
            // Takes the text between the prefix and the next underscore. For ATTACH_META_42_URI,
            // rest is "42_URI" and the parsed id is 42. This relies on every key under the prefix
            // having a numeric id followed by an underscore: a missing underscore makes substring
            // throw, and non-digits make parseLong throw NumberFormatException.
            Long id = Long.parseLong(rest.substring(0, rest.indexOf('_')));
            // Collapses the three keys of one ticket into a single id. The linear contains check
            // makes the loop quadratic in the number of matching keys.
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Override
    public void setCachedGsmToken(String cacheGsmToken) {
        getAppSettings(getContext()).edit().putString(CACHED_GSM_TOKEN.name(), cacheGsmToken).apply();

    }

    /**
     * A missing value reads as the empty string, so callers never see null here.
     */
    @Override
    public String getCachedGsmToken() {
        final String cacheGsmToken = getAppSettings(getContext()).getString(CACHED_GSM_TOKEN.name(), "");
        return cacheGsmToken != null ? cacheGsmToken : "";
    }

    /**
     * Each id names a SharedPreferences file without its .xml extension. An empty argument list
     * does nothing.
     */
    @Override
    public void deletePrefsFiles(String... prefsIds) {
        for (String prefsId : prefsIds) {
            // API 24 (N) and later delete through the platform call, which handles the file
            // location itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getContext().deleteSharedPreferences(prefsId);
            } else {
                // On older platforms the file path is built by hand: the cache dir's parent is the
                // app data directory, whose shared_prefs folder holds the <id>.xml files. A file
                // that does not exist is skipped.
                final File dir = new File(getContext().getCacheDir().getParent() + "/shared_prefs/" + prefsId + ".xml");
                if (dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.delete();
                }
            }
        }
    }

    @Override
    public void setPhotoIsInProcess(boolean isInProcess) {
        getAppSettings(getContext()).edit()
                .putBoolean(PHOTO_IS_IN_PROCESS.name(), isInProcess).apply();
    }

    @Override
    public boolean isPhotoIsInProcess() {
        return getAppSettings(getContext()).getBoolean(PHOTO_IS_IN_PROCESS.name(), false);
    }

    @Override
    public void setGsmToken(String gsmToken) {
        getAppSettings(getContext()).edit()
                .putString(GSM_TOKEN.name(), gsmToken).apply();
    }

    @Override
    public String getGsmToken() {
        final String gsmToken = getAppSettings(getContext()).getString(GSM_TOKEN.name(), "");
        return gsmToken != null ? gsmToken : "";
    }

    @Override
    public void clearSession(String arg) {
    }

    @Override
    public void clearPreferences() {
        getAppSettings(getContext()).edit().clear().apply();
    }

    /**
     * Writes TOKEN into the encrypted store. If getPrivateSettings returns null (no stored
     * password) or the write throws, the exception is swallowed, nothing is written and an
     * AsymmetricKeyEvent is posted instead.
     */
    @Override
    public void setToken(@NotNull String token) {
        try {
            getPrivateSettings(getContext()).edit().putString("TOKEN", token).apply();
        } catch (Exception e) {
            EventBus.getDefault().post(new AsymmetricKeyEvent());
        }
    }

    /**
     * The MessageStore is looked up from Koin on every use. Only when its getToken() is null does
     * this read TOKEN from the encrypted store and pass the result, possibly null, to
     * setAccessToken; the method then returns getToken() again.
     */
    @Override
    public String getToken() {
        // When getToken() is already non-null, the encrypted store is not opened at all and no
        // event is posted.
        if (((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getToken() == null) {
            String token = null;
            try {
                token = getPrivateSettings(getContext()).getString("TOKEN", null);
            } catch (Exception e) {
                EventBus.getDefault().post(new AsymmetricKeyEvent());
            }
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setAccessToken(token);
            // TokenLoadedEvent is posted only when a stored token was actually found. A read
            // failure posts AsymmetricKeyEvent and leaves token null, so that case posts no
            // TokenLoadedEvent.
            if (token != null) {
                EventBus.getDefault().post(new TokenLoadedEvent());
            }
        }
        return ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getToken();
    }

    @Override
    public void setUserEmail(@NotNull String userEmail) {
        getAppSettings(getContext()).edit().putString(USER_EMAIL.name(), userEmail).apply();
    }

    @Override
    public void setUserName(@NotNull String userName) {
        getAppSettings(getContext()).edit().putString(USER_NAME.name(), userName).apply();
    }

    @Override
    public void setFirstName(String firstName) {
        getAppSettings(getContext()).edit().putString(FIRST_NAME.name(), firstName).apply();
    }

    @Override
    public String getFirstName() {
        final String firstName = getAppSettings(getContext()).getString(FIRST_NAME.name(), "");
        return firstName != null ? firstName : "";
    }

    @Override
    public void setLastName(String lastName) {
        getAppSettings(getContext()).edit().putString(LAST_NAME.name(), lastName).apply();
    }

    @Override
    public String getLastName() {
        final String lastName = getAppSettings(getContext()).getString(LAST_NAME.name(), "");
        return lastName != null ? lastName : "";
    }

    @Nullable
    @Override
    public String getUserName() {
        return getAppSettings(getContext()).getString(USER_NAME.name(), null);
    }

    @Nullable
    @Override
    public String getUserEmail() {
        return getAppSettings(getContext()).getString(USER_EMAIL.name(), null);
    }

    /**
     * Stores the current wall-clock time in milliseconds. The getter returns 0 when this has never
     * been called.
     */
    @Override
    public void setLastUpdateNotificationShows() {
        getAppSettings(getContext()).edit().putLong(LAST_UPDATE_NOTIFICATION_SHOWS.name(), Calendar.getInstance().getTimeInMillis()).apply();
    }

    @Override
    public long getLastUpdateNotificationShows() {
        return getAppSettings(getContext()).getLong(LAST_UPDATE_NOTIFICATION_SHOWS.name(), 0L);
    }


    @Override
    public void setServerVersion(int serverVersion) {
        getAppSettings(getContext()).edit().putInt(SERVER_VERSION.name(), serverVersion).apply();
    }

    @Override
    public int getServerVersion() {
        return getAppSettings(getContext()).getInt(SERVER_VERSION.name(), -1);
    }

    @Override
    public void setUserId(long userId) {
        getAppSettings(getContext()).edit().putLong(USER_ID.name(), userId).apply();
    }

    @Override
    public long getUserId() {
        return getAppSettings(getContext()).getLong(USER_ID.name(), -1);
    }

    /**
     * Kept in PHONE_WISE_STORAGE rather than APP_SETTINGS, so the value survives clearPreferences.
     * The getter returns -1 when nothing was stored.
     */
    @Override
    public void setLoggedOutUserId(long userId) {
        getPhoneWisePrefs().edit().putLong(LOGGED_OUT_USER_ID.name(), userId).apply();
    }

    @Override
    public long getLoggedOutUserId() {
        return getPhoneWisePrefs().getLong(LOGGED_OUT_USER_ID.name(), -1);
    }

    @Override
    public void setIsHideEmail(boolean isHideEmail) {
        getAppSettings(getContext()).edit().putBoolean(HIDE_EMAIL.name(), isHideEmail).apply();
    }

    @Override
    public boolean isHideEmail() {
        return getAppSettings(getContext()).getBoolean(HIDE_EMAIL.name(), false);
    }

    /**
     * A null tariff removes the key instead of writing a value.
     */
    @Override
    public void setTariff(@Nullable Integer tariff) {
        if (tariff == null) {
            getAppSettings(getContext()).edit().remove(TARIFF.name()).apply();
        } else {
            getAppSettings(getContext()).edit().putInt(TARIFF.name(), tariff).apply();
        }
    }

    @Nullable
    @Override
    public Integer getTariff() {
        return getAppSettings(getContext()).getInt(TARIFF.name(), 0);
    }

    @Nullable
    @Override
    public String getPassword() {
        return getAppSettings(getContext()).getString(PASSWORD.name(), null);
    }

    @Override
    public void setPassword(@NotNull String password) {
        getAppSettings(getContext()).edit().putString(PASSWORD.name(), password).apply();
    }

    @Override
    public void setEmailConfirmed(boolean isConfirmed) {
        getAppSettings(getContext()).edit().putBoolean(EMAIL_CONFIRMED.name(), isConfirmed).apply();
    }

    /**
     * Defaults to true, so an account with no stored flag reads as confirmed.
     */
    @Override
    public boolean isEmailConfirmed() {
        return getAppSettings(getContext()).getBoolean(EMAIL_CONFIRMED.name(), true);
    }

    @Override
    public void setEmailConfirmationRequestTimestamp(long emailConfirmationTimestamp) {
        getAppSettings(getContext()).edit().putLong(EMAIL_CONFIRMATION_REQUEST_TIMESTAMP.name(), emailConfirmationTimestamp).apply();
    }

    @Override
    public long getEmailConfirmationRequestTimestamp() {
        return getAppSettings(getContext()).getLong(EMAIL_CONFIRMATION_REQUEST_TIMESTAMP.name(), 0L);
    }

    @Override
    public void setPgpServerKeyTimestamp(long timeStamp) {
        getAppSettings(getContext()).edit().putLong(PGP_SERVER_KEY_TIMESTAMP.name(), timeStamp).apply();
    }

    /**
     * Opens a second SecureSharedPreferences on the same PRIVATE_SETTINGS name and passes a fixed
     * string where openPrivateSettings passes the password. It then checks the instance's prefs
     * field directly, so the result does not depend on privateSettingsPrefs being open. It is true
     * only when PGP_KEY exists and its string value is non-null.
     */
    @Override
    public boolean hasPgpKey() {
        SecureSharedPreferences psp = new SecureSharedPreferences(getContext(), "PRIVATE_SETTINGS", "CHECK_PRESENT_ONLY");
        return psp.prefs.contains("PGP_KEY") && psp.prefs.getString("PGP_KEY", null) != null;
    }

    /**
     * Three steps run in order, and each of the first two has its own catch. A failure while
     * saving to the encrypted store does not stop the MessageStore update, and neither failure
     * stops the timestamp write.
     */
    @Override
    public void setPgpKey(@NotNull String key) {
        try {
            getPrivateSettings(getContext()).edit().putString("PGP_KEY", key).apply();
        } catch (Exception e) {
            EventBus.getDefault().post(new AsymmetricKeyEvent());
        }
        // This MessageStore is resolved through KoinJavaComponent.getKoin() directly, which is the
        // same global instance that getKoin() returns.
        try {
            ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setName(key);
        } catch (Exception e) {
            EventBus.getDefault().post(new AsymmetricKeyEvent());
        }
        // The local key timestamp is always set to now, even when both earlier steps failed and
        // posted AsymmetricKeyEvent.
        setPgpLocalKeyTimestamp(System.currentTimeMillis());
    }

    @Override
    public String getPgpKey() {
        if (((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getDraft() == null) {
            String pgpKey = null;
            try {
                pgpKey = getPrivateSettings(getContext()).getString("PGP_KEY", null);
            } catch (Exception e) {
                EventBus.getDefault().post(new AsymmetricKeyEvent());
            }
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setName(pgpKey);
        }
        return ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getDraft();
    }

    @Override
    public void removePgpKey() {
        getPrivateSettings(getContext()).edit().remove("PGP_KEY").apply();
    }

    @Override
    public void setPgpLocalKeyTimestamp(long localKeyTimestamp) {
        getAppSettings(getContext()).edit().putLong(PGP_LOCAL_KEY_TIMESTAMP.name(), localKeyTimestamp).apply();
    }

    /**
     * -1 means no local key has been recorded, which is distinct from a real timestamp of 0.
     */
    @Override
    public long getPgpLocalKeyTimestamp() {
        return getAppSettings(getContext()).getLong(PGP_LOCAL_KEY_TIMESTAMP.name(), -1L);
    }


    @Override
    public void setLastProfileUpdate(long time) {
        getAppSettings(getContext()).edit().putLong(LAST_PROFILE_UPDATE.name(), time).apply();
    }

    @Override
    public long getLastProfileUpdate() {
        return getAppSettings(getContext()).getLong(LAST_PROFILE_UPDATE.name(), 0L);
    }

    @Override
    public void setIsInAppNotifications(boolean isInAppNotifications) {
        getAppSettings(getContext()).edit().putBoolean(IN_APP_NOTIFICATIONS.name(), isInAppNotifications).apply();
    }

    /**
     * Defaults to true, so in-app notifications are on until explicitly turned off.
     * setSoundEnabled and isSoundEnabled share this key.
     */
    @Override
    public boolean isInAppNotifications() {
        return getAppSettings(getContext()).getBoolean(IN_APP_NOTIFICATIONS.name(), true);
    }

    @Override
    public void setIsStopAllNotifications(boolean isStopAllNotifications) {
        getAppSettings(getContext()).edit().putBoolean(STOP_ALL_NOTIFICATIONS.name(), isStopAllNotifications).apply();
    }

    @Override
    public boolean isStopAllNotifications() {
        return getAppSettings(getContext()).getBoolean(STOP_ALL_NOTIFICATIONS.name(), false);
    }

    @Override
    public void setUseFingerprint(boolean isUseFingerprint) {
        getAppSettings(getContext()).edit().putBoolean(USE_FINGERPRINT.name(), isUseFingerprint).apply();
    }

    /**
     * Defaults to true, so fingerprint use is on for a fresh install.
     */
    @Override
    public boolean isUseFingerprint() {
        return getAppSettings(getContext()).getBoolean(USE_FINGERPRINT.name(), true);
    }

    @Override
    public void setBlockFingerprintTimestamp(long timeStamp) {
        getAppSettings(getContext()).edit().putLong(BLOCK_FINGERPRINT_TIMESTAMP.name(), timeStamp).apply();
    }

    @Override
    public long getBlockFingerprintTimestamp() {
        return getAppSettings(getContext()).getLong(BLOCK_FINGERPRINT_TIMESTAMP.name(), 0L);
    }

    /**
     * Stored as ATTACH_NEW_TICKET_KEY_<key>, so key 5 gives ATTACH_NEW_TICKET_KEY_5. The getter
     * returns null when the key is absent.
     */
    @Override
    public void setAttachNewTicketKey(long key, String chatKey) {
        getAppSettings(getContext()).edit().putString(ATTACH_NEW_TICKET_KEY.name() + "_" + key, chatKey).apply();
    }

    @Override
    public String getAttachNewTicketKey(long key) {
        return getAppSettings(getContext()).getString(ATTACH_NEW_TICKET_KEY.name() + "_" + key, null);
    }

    @Override
    public void removeAttachNewTicketKey(long key) {
        getAppSettings(getContext()).edit().remove(ATTACH_NEW_TICKET_KEY.name() + "_" + key).apply();
    }

    @Override
    public void setPiCodeEnabled(boolean isPiCodeEnabled) {
        getAppSettings(getContext()).edit().putBoolean(IS_PI_CODE_ENABLED.name(), isPiCodeEnabled).apply();
    }

    @Override
    public boolean isPiCodeEnabled() {
        return getAppSettings(getContext()).getBoolean(IS_PI_CODE_ENABLED.name(), false);
    }

    /**
     * Stored per draft as DRAFT_SHOULD_BE_UPDATED_FLAG_<draftId>.
     */
    @Override
    public void setDraftShouldBeUpdatedFlag(long draftId, long flag) {
        getAppSettings(getContext()).edit().putLong(DRAFT_SHOULD_BE_UPDATED_FLAG.name() + "_" + draftId, flag).apply();

    }

    /**
     * Returns -1 when no flag was stored.
     */
    @Override
    public long getDraftShouldBeUpdatedFlag(long draftId) {
        return getAppSettings(getContext()).getLong(DRAFT_SHOULD_BE_UPDATED_FLAG.name() + "_" + draftId, -1L);
    }

    /**
     * Writes -1 instead of removing the key. Because -1 is also the getter's default, a reset
     * draft and a never-flagged draft read the same, but the key stays in the file.
     */
    @Override
    public void resetDraftShouldBeUpdatedFlag(long draftId) {
        setDraftShouldBeUpdatedFlag(draftId, -1L);
    }

    @Override
    public void setBlockPassTimestamp(long timeStamp) {
        getAppSettings(getContext()).edit().putLong(BLOCK_PASS_TIMESTAMP.name(), timeStamp).apply();
    }

    @Override
    public long getBlockPassTimestamp() {
        return getAppSettings(getContext()).getLong(BLOCK_PASS_TIMESTAMP.name(), 0L);
    }

    @Override
    public void setWrongAttemptsPass(int attempts) {
        getAppSettings(getContext()).edit().putInt(WRONG_ATTEMPTS_PASS.name(), attempts).apply();
    }

    @Override
    public int getWrongAttemptsPass() {
        return getAppSettings(getContext()).getInt(WRONG_ATTEMPTS_PASS.name(), 0);
    }

    @Override
    public String getRefreshToken() {
        if (((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getLastError() == null) {
            String refreshToken = null;
            try {
                refreshToken = getPrivateSettings(getContext()).getString("REFRESH_TOKEN", null);
            } catch (Exception e) {
                EventBus.getDefault().post(new AsymmetricKeyEvent());
            }
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setRefreshToken(refreshToken);
        }
        return ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getLastError();
    }

    /**
     * Same failure handling as setToken: a null store or a throwing write is swallowed and
     * reported as AsymmetricKeyEvent.
     */
    @Override
    public void setRefreshToken(@NotNull String refreshToken) {
        try {
            getPrivateSettings(getContext()).edit().putString("REFRESH_TOKEN", refreshToken).apply();
        } catch (Exception e) {
            EventBus.getDefault().post(new AsymmetricKeyEvent());
        }
    }

    @Override
    public void setPhotoDirectory(String path) {
        getAppSettings(getContext()).edit().putString(PHOTO_DIRECTORY.name(), path).apply();
    }

    @Override
    public String getPhotoDirectory() {
        return getAppSettings(getContext()).getString(PHOTO_DIRECTORY.name(), null);
    }

    /**
     * Stored as SENDING_MESSAGE_TICKET_STATUS_<ticketId>. The getter returns 0 for a ticket that
     * has no entry.
     */
    @Override
    public void setSendingMessageTicketStatus(long ticketId, int messageId) {
        getAppSettings(getContext()).edit().putInt(SENDING_MESSAGE_TICKET_STATUS.name() + "_" + ticketId, messageId).apply();
    }

    @Override
    public int getSendingMessageTicketStatus(long ticketId) {
        return getAppSettings(getContext()).getInt(SENDING_MESSAGE_TICKET_STATUS.name() + "_" + ticketId, 0);
    }

    @Override
    public void removeSendingMessageTicketStatus(long ticketId) {
        getAppSettings(getContext()).edit().remove(SENDING_MESSAGE_TICKET_STATUS.name() + "_" + ticketId).apply();
    }

    @Override
    public void setCurrentTicketId(long id) {
        getAppSettings(getContext()).edit().putLong(CURRENT_TICKET_ID.name(), id).apply();
    }

    @Override
    public long getCurrentTicketId() {
        return getAppSettings(getContext()).getLong(CURRENT_TICKET_ID.name(), 0L);
    }

    @Override
    public void setCurrentGroup(long id) {
        getAppSettings(getContext()).edit().putLong(CURRENT_GROUP.name(), id).apply();
    }

    @Override
    public long getCurrentGroup() {
        return getAppSettings(getContext()).getLong(CURRENT_GROUP.name(), 0L);
    }

    /**
     * The key is appended with no separator, so key 7 gives ENCRYPTED_FILE_SIZE7 and key -7 gives
     * ENCRYPTED_FILE_SIZE-7. The getter returns 0 when the key is absent.
     */
    @Override
    public void setEncryptedFileSize(long key, long fileSize) {
        getAppSettings(getContext()).edit().putLong(ENCRYPTED_FILE_SIZE.name() + key, fileSize).apply();

    }

    @Override
    public long getEncryptedFileSize(long key) {
        return getAppSettings(getContext()).getLong(ENCRYPTED_FILE_SIZE.name() + key, 0L);
    }

    @Override
    public void setIsQuited(boolean isQuited) {
        getAppSettings(getContext()).edit().putBoolean(IS_QUITED.name(), isQuited).apply();
    }

    @Override
    public boolean isQuited() {
        return getAppSettings(getContext()).getBoolean(IS_QUITED.name(), false);
    }

    @Override
    public void setIsForbidSearch(boolean isForbidSearch) {
        getAppSettings(getContext()).edit().putBoolean(FORBID_SEARCH.name(), isForbidSearch).apply();
    }

    @Override
    public boolean isForbidSearch() {
        return getAppSettings(getContext()).getBoolean(FORBID_SEARCH.name(), false);
    }

    @Override
    public void setIsFirstRunSurely(boolean isFirstRunSurely) {
        getAppSettings(getContext()).edit().putBoolean(IS_FIRST_RUN_SURELY.name(), isFirstRunSurely).apply();
    }

    /**
     * Defaults to true until something writes false. setFirstLaunch and isFirstLaunch share this
     * key.
     */
    @Override
    public boolean isFirstRunSurely() {
        return getAppSettings(getContext()).getBoolean(IS_FIRST_RUN_SURELY.name(), true);
    }

    @Override
    public void setIsAuthorized(boolean isAuthorized) {
        getAppSettings(getContext()).edit().putBoolean(IS_AUTHORIZED.name(), isAuthorized).apply();
    }

    @Override
    public boolean isAuthorized() {
        return getAppSettings(getContext()).getBoolean(IS_AUTHORIZED.name(), false);
    }

    /**
     * Kept in PHONE_WISE_STORAGE, so the value survives clearPreferences and clear().
     * setOnboardingShown and isOnboardingShown share it.
     */
    @Override
    public void setPresentationShown(boolean isPresentationShown) {
        getPhoneWisePrefs().edit().putBoolean(IS_PRESENTATION_SHOWN.name(), isPresentationShown).apply();
    }

    @Override
    public boolean isPresentationShown() {
        return getPhoneWisePrefs().getBoolean(IS_PRESENTATION_SHOWN.name(), false);
    }

    @Override
    public void setKeepAppAlive(boolean isKeepAppAlive) {
        getAppSettings(getContext()).edit().putBoolean(KEEP_APP_ALIVE.name(), isKeepAppAlive).apply();
    }

    @Override
    public boolean isKeepAppAlive() {
        return getAppSettings(getContext()).getBoolean(KEEP_APP_ALIVE.name(), false);
    }

    @Override
    public void setRequiredAuthorizationAfterResume(boolean isRequired) {
        getAppSettings(getContext()).edit().putBoolean(REQUIRED_AUTHORIZATION_AFTER_RESUME.name(), isRequired).apply();
    }

    @Override
    public boolean isRequiredAuthorizationAfterResume() {
        return getAppSettings(getContext()).getBoolean(REQUIRED_AUTHORIZATION_AFTER_RESUME.name(), false);
    }

    /**
     * Uses commit rather than apply, so the disk write finishes before the call returns. The
     * boolean result of commit is discarded.
     */
    @Override
    public void setLanguageId(int type) {
        getAppSettings(getContext()).edit().putInt(LANGUAGE_ID.name(), type).commit();
    }

    @Override
    public int getLanguageId() {
        return getAppSettings(getContext()).getInt(LANGUAGE_ID.name(), 0);
    }

    /**
     * Stored per message as FILE_ROTATE_<msgId>. The getter returns null when the key is absent.
     */
    @Override
    public void setFileRotate(long msgId, @NotNull String originFileUri) {
        getAppSettings(getContext()).edit().putString(FILE_ROTATE.name() + "_" + msgId, originFileUri).apply();
    }

    @Override
    public String getFileRotate(long msgId) {
        return getAppSettings(getContext()).getString(FILE_ROTATE.name() + "_" + msgId, null);
    }

    @Override
    public void removeFileRotate(long msgId) {
        getAppSettings(getContext()).edit().remove(FILE_ROTATE.name() + "_" + msgId).apply();
    }

    @Override
    public void setFirstPermissionRequest(String key, boolean value) {
        getAppSettings(getContext()).edit().putBoolean(IS_FIRST_PERMISSION_REQUEST.name() + "_" + key, value).apply();
    }

    /**
     * Defaults to true for any key that was never written, so each new permission key starts out
     * as a first request.
     */
    @Override
    public boolean isFirstPermissionRequest(String key) {
        return getAppSettings(getContext()).getBoolean(IS_FIRST_PERMISSION_REQUEST.name() + "_" + key, true);
    }

    /**
     * Written to the HISTORY file, which clearAll empties and clearPreferences does not.
     */
    @Override
    public void setTicketUpdateLastTime(long time) {
        getHistoryPrefs(getContext()).edit().putLong(TICKET_UPDATE_LAST_TIME.name(), time).apply();

    }

    @Override
    public long getTicketUpdateLastTime() {
        return getHistoryPrefs(getContext()).getLong(TICKET_UPDATE_LAST_TIME.name(), 0L);
    }

    /**
     * A null expiry is stored as -1, so null and an explicit -1 cannot be told apart later.
     */
    @Override
    public void setTokenExpire(@Nullable Long tokenExpire) {
        getAppSettings(getContext()).edit().putLong(TOKEN_EXPIRE.name(), tokenExpire != null ? tokenExpire : -1L).apply();
    }

    @Nullable
    @Override
    public Long getTokenExpire() {
        return getAppSettings(getContext()).getLong(TOKEN_EXPIRE.name(), -1);
    }

    /**
     * Every storage method reaches its files through this call. It resolves ContextProvider from
     * Koin each time, so any call made before Koin is started fails.
     */
    public final Context getContext() {
        return ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
    }

    /**
     * Serves the KoinComponent contract with the global Koin instance, which every lookup in this
     * class uses.
     */
    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * A separate preferences file that clearPreferences does not clear. It holds the logged-out
     * user id and the presentation-shown flag.
     */
    public final SharedPreferences getPhoneWisePrefs() {
        return getContext().getSharedPreferences(StorageSections.PHONE_WISE_STORAGE.name(), Context.MODE_PRIVATE);
    }


    // Opens the encrypted private settings with the given password; false when they could not be opened
    public final boolean openPrivateSettings(String password) {
        SecureSharedPreferences prefs = new SecureSharedPreferences(getContext(), "PRIVATE_SETTINGS", password);
        // The field is replaced even when the open failed, so later calls to getPrivateSettings
        // reuse this instance and do not retry with the stored password.
        privateSettingsPrefs = prefs;
        // A true isFailed() makes the method return false. Every other outcome returns true.
        Boolean isFailed = prefs != null ? prefs.isFailed() : null;
        return isFailed == null || !isFailed;
    }


    /**
     * The Context argument is not used; the file comes from getContext().
     */
    public SharedPreferences getHistoryPrefs(Context context) {
        return getContext().getSharedPreferences(StorageSections.HISTORY.name(), Context.MODE_PRIVATE);
    }

    /**
     * The Context argument is not used; the file comes from getContext(). Most methods in this
     * class read and write this file.
     */
    public SharedPreferences getAppSettings(Context context) {
        return getContext().getSharedPreferences(StorageSections.APP_SETTINGS.name(), Context.MODE_PRIVATE);
    }

    /**
     * Opens the store on first use with the PASSWORD value from APP_SETTINGS. If no password is
     * stored, this returns null, and the try blocks in the token methods turn that into an
     * AsymmetricKeyEvent. Because clearPreferences removes PASSWORD, this lazy path cannot reopen
     * the store after a clear.
     */
    public SecurePreferences getPrivateSettings(Context context) {
        // Once the field is set, even by a failed open, this branch is skipped and the existing
        // instance is returned.
        if (privateSettingsPrefs == null) {
            String password = getPassword();
            if (password != null) {
                openPrivateSettings(password);
                // AsymmetricKeyCreated is posted after the open attempt whether or not
                // openPrivateSettings returned true.
                EventBus.getDefault().post(new AsymmetricKeyCreated());
            }
        }
        return privateSettingsPrefs;
    }

    /**
     * Deletes the PRIVATE_SETTINGS file through deletePrefsFiles, using the platform-dependent
     * path that method chooses.
     */
    @Override
    public void clearPrivateSettings() {
        deletePrefsFiles("PRIVATE_SETTINGS");
    }

    @Override
    public boolean isWrongPassword(@NotNull String password) {
        return openPrivateSettings(password);
    }

    /**
     * The stored CURRENT_THEME flag picks the Dark or Light family, slideable picks Slideable or
     * NotSlideable, and isDark picks the plain variant when true or the NoActionBar variant when
     * false. Example: slideable true, stored flag true and isDark false returns
     * DarkThemeSlideableNoActionBar.
     */
    @Override
    public ThemeMode getTheme(boolean isDark, boolean slideable) {
        if (slideable) {
            if (isCurrentTheme()) {
                return isDark ? ThemeMode.DarkThemeSlideable : ThemeMode.DarkThemeSlideableNoActionBar;
            } else {
                return isDark ? ThemeMode.LightThemeSlideable : ThemeMode.LightThemeSlideableNoActionBar;
            }
        } else {
            if (isCurrentTheme()) {
                return isDark ? ThemeMode.DarkThemeNotSlideable : ThemeMode.DarkThemeNotSlideableNoActionBar;
            } else {
                return isDark ? ThemeMode.LightThemeNotSlideable : ThemeMode.LightThemeNotSlideableNoActionBar;
            }
        }
    }

    @Override
    public boolean isCurrentTheme() {
        return getAppSettings(getContext()).getBoolean(CURRENT_THEME.name(), false);
    }

    /**
     * Written with commit, so the value is on disk before the call returns. setDarkThemeEnabled
     * writes through this method.
     */
    @Override
    public void setCurrentTheme(boolean type) {
        getAppSettings(getContext()).edit().putBoolean(CURRENT_THEME.name(), type).commit();
    }

    /**
     * Keyed by both ids as DRAFT_IS_SENDING_<ticketId>_<created>, so (5, 9) reads
     * DRAFT_IS_SENDING_5_9. The default is false.
     */
    @Override
    public boolean isDraftSending(long ticketId, long created) {
        return getAppSettings(getContext()).getBoolean(DRAFT_IS_SENDING.name() + "_" + ticketId + "_" + created, false);
    }

    @Override
    public void setDraftSending(long ticketId, long created, boolean value) {
        getAppSettings(getContext()).edit().putBoolean(DRAFT_IS_SENDING.name() + "_" + ticketId + "_" + created, value).apply();
    }

    /**
     * Empties only the HISTORY file. APP_SETTINGS, PHONE_WISE_STORAGE, APP_TUTORIALS and
     * PRIVATE_SETTINGS are untouched.
     */
    @Override
    public void clearAll() {
        getHistoryPrefs(getContext()).edit().clear().apply();
    }

    // The rest of AppSettings, each value under its own key in APP_SETTINGS; the per-id values add
    // the id to the key.

    @Override
    public long getLong(String key, long defaultValue) {
        // Generic access by raw key. SharedPreferences throws ClassCastException when a key holds
        // a value of another type, so each key must always be read with the type it was written
        // with.
        return getAppSettings(getContext()).getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        getAppSettings(getContext()).edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getAppSettings(getContext()).getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getAppSettings(getContext()).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null for a missing key. Through the library, a null value passed to putString
     * removes the key rather than storing null.
     */
    private String getString(String key) {
        return getAppSettings(getContext()).getString(key, null);
    }

    private void putString(String key, String value) {
        getAppSettings(getContext()).edit().putString(key, value).apply();
    }

    @Override
    public void clearSession() { clearSession(null); }

    /**
     * Writes the same key that setDraftSending does, so setGroupTicketFlag(5, 9, true) makes
     * isDraftSending(5, 9) return true.
     */
    @Override
    public void setGroupTicketFlag(long groupId, long ticketId, boolean value) { setDraftSending(groupId, ticketId, value); }

    /**
     * Shares KEEP_APP_ALIVE with the sync and background-sync toggles, so changing any one of them
     * changes all four readings.
     */
    @Override
    public void setNotificationsEnabled(boolean enabled) { setKeepAppAlive(enabled); }

    @Override
    public boolean isNotificationsEnabled() { return isKeepAppAlive(); }

    /**
     * This and the other sync times below are stored as longs that default to 0. resetSyncTimes
     * removes the keys, after which they read as 0 again.
     */
    @Override
    public void setLastSyncTime(long time) { putLong("LAST_SYNC_TIME", time); }

    @Override
    public long getLastSyncTime() { return getLong("LAST_SYNC_TIME", 0L); }

    @Override
    public void setLastContactsSyncTime(long time) { putLong("LAST_CONTACTS_SYNC_TIME", time); }

    @Override
    public long getLastContactsSyncTime() { return getLong("LAST_CONTACTS_SYNC_TIME", 0L); }

    @Override
    public String getServerAddress() { return getString("SERVER_ADDRESS"); }

    @Override
    public void setServerAddress(String address) { putString("SERVER_ADDRESS", address); }

    @Override
    public void setLastOpenedTicketId(long ticketId) { putLong("LAST_OPENED_TICKET_ID", ticketId); }

    @Override
    public String getDeviceToken() { return getGsmToken(); }

    @Override
    public void setDeviceToken(String token) { setGsmToken(token); }

    @Override
    public void setLastMessageTime(long time) { putLong("LAST_MESSAGE_TIME", time); }

    @Override
    public long getLastMessageTime() { return getLong("LAST_MESSAGE_TIME", 0L); }

    @Override
    public void setSoundEnabled(boolean enabled) { setIsInAppNotifications(enabled); }

    @Override
    public boolean isSoundEnabled() { return isInAppNotifications(); }

    @Override
    public void setVibrationEnabled(boolean enabled) { putBoolean("VIBRATION_ENABLED", enabled); }

    @Override
    public boolean isVibrationEnabled() { return getBoolean("VIBRATION_ENABLED", true); }

    @Override
    public void setLastReadTime(long time) { putLong("LAST_READ_TIME", time); }

    @Override
    public long getLastReadTime() { return getLong("LAST_READ_TIME", 0L); }

    /**
     * An int setting stored as a long, so it must be read back with getLong and cast, as
     * getFontSize does. getInt on this key would throw ClassCastException.
     */
    @Override
    public void setFontSize(int size) { putLong("FONT_SIZE", size); }

    @Override
    public int getFontSize() { return (int) getLong("FONT_SIZE", 0L); }

    @Override
    public void setSessionStartTime(long time) { putLong("SESSION_START_TIME", time); }

    @Override
    public long getSessionStartTime() { return getLong("SESSION_START_TIME", 0L); }

    @Override
    public void setGroupLastUpdate(long groupId, long time) { putLong("GROUP_LAST_UPDATE_" + groupId, time); }

    @Override
    public long getGroupLastUpdate(long groupId) { return getLong("GROUP_LAST_UPDATE_" + groupId, 0L); }

    /**
     * Compares the stored update time with the given time, inclusive. A group never updated reads
     * 0, so any positive time gives false, while a time of 0 gives true.
     */
    @Override
    public boolean isGroupUpdated(long groupId, long time) { return getGroupLastUpdate(groupId) >= time; }

    /**
     * Routes to CURRENT_THEME, which getTheme reads to choose Dark or Light.
     */
    @Override
    public void setDarkThemeEnabled(boolean enabled) { setCurrentTheme(enabled); }

    @Override
    public boolean isDarkThemeEnabled() { return isCurrentTheme(); }

    @Override
    public void setActiveGroupId(long groupId) { setCurrentGroup(groupId); }

    @Override
    public void setCurrentGroupId(long groupId) { setCurrentGroup(groupId); }

    @Override
    public long getCurrentGroupId() { return getCurrentGroup(); }

    /**
     * Shares IS_FIRST_RUN_SURELY, which defaults to true.
     */
    @Override
    public void setFirstLaunch(boolean firstLaunch) { setIsFirstRunSurely(firstLaunch); }

    @Override
    public boolean isFirstLaunch() { return isFirstRunSurely(); }

    @Override
    public void setLastOnlineTime(long time) { putLong("LAST_ONLINE_TIME", time); }

    @Override
    public int getLanguage() { return getLanguageId(); }

    /** "EN" (or "1") selects language 1, anything else language 0. */
    @Override
    public void setLanguage(String language) { setLanguageId("EN".equalsIgnoreCase(language) || "1".equals(language) ? 1 : 0); }

    /**
     * The tab index is stored as a long, like the other int values here.
     */
    @Override
    public void setSelectedTab(int tab) { putLong("SELECTED_TAB", tab); }

    /**
     * Returns null when the key was never written, so an explicit tab 0 and no selection stay
     * distinct.
     */
    @Override
    public Integer getSelectedTab() { return getAppSettings(getContext()).contains("SELECTED_TAB") ? (int) getLong("SELECTED_TAB", 0L) : null; }

    /**
     * Shares IS_AUTHORIZED with setIsAuthorized and isAuthorized, which defaults to false.
     */
    @Override
    public boolean isLoggedIn() { return isAuthorized(); }

    @Override
    public void setLoggedIn(boolean loggedIn) { setIsAuthorized(loggedIn); }

    @Override
    public void setDraftText(long ticketId, String text) { putString("DRAFT_TEXT_" + ticketId, text); }

    @Override
    public String getDraftText(long ticketId) { return getString("DRAFT_TEXT_" + ticketId); }

    /**
     * Removes every key that begins with DRAFT_TEXT_. DRAFT_IS_SENDING_ and
     * DRAFT_SHOULD_BE_UPDATED_FLAG_ keys do not match that prefix and stay.
     */
    @Override
    public void clearDrafts() { removeKeysStartingWith("DRAFT_TEXT_"); }

    @Override
    public boolean isPushRegistered() { return getBoolean("PUSH_REGISTERED", false); }

    @Override
    public void setPushRegistered(boolean registered) { putBoolean("PUSH_REGISTERED", registered); }

    /**
     * Each feature gets its own key, FEATURE_<feature>, and a feature that was never set reads
     * false.
     */
    @Override
    public void setFeatureEnabled(String feature, boolean enabled) { putBoolean("FEATURE_" + feature, enabled); }

    @Override
    public boolean isFeatureEnabled(String feature) { return getBoolean("FEATURE_" + feature, false); }

    @Override
    public void setUserLogin(String login) { putString("USER_LOGIN", login); }

    @Override
    public String getUserLogin() { return getString("USER_LOGIN"); }

    @Override
    public void setLastProfilesSyncTime(long time) { putLong("LAST_PROFILES_SYNC_TIME", time); }

    @Override
    public long getLastProfilesSyncTime() { return getLong("LAST_PROFILES_SYNC_TIME", 0L); }

    @Override
    public void setUnreadCount(int count) { putLong("UNREAD_COUNT", count); }

    @Override
    public int getUnreadCount() { return (int) getLong("UNREAD_COUNT", 0L); }

    @Override
    public boolean isAutoDownloadEnabled() { return getBoolean("AUTO_DOWNLOAD", false); }

    @Override
    public void setAutoDownloadEnabled(boolean enabled) { putBoolean("AUTO_DOWNLOAD", enabled); }

    @Override
    public void clear() { clearPreferences(); }

    @Override
    public String getGroupName(long groupId) { return getString("GROUP_NAME_" + groupId); }

    @Override
    public void setGroupName(long groupId, String name) { putString("GROUP_NAME_" + groupId, name); }

    @Override
    public String getGroupTitle(long groupId) { return getString("GROUP_TITLE_" + groupId); }

    @Override
    public String getGroupDescription(long groupId) { return getString("GROUP_DESCRIPTION_" + groupId); }

    @Override
    public String getGroupAvatar(long groupId) { return getString("GROUP_AVATAR_" + groupId); }

    /**
     * Writes three keys, each through its own apply. A null argument removes that key, so the
     * matching getter returns null afterwards.
     */
    @Override
    public void setGroupInfo(long groupId, @Nullable String title, @Nullable String description, @Nullable String avatar) {
        putString("GROUP_TITLE_" + groupId, title);
        putString("GROUP_DESCRIPTION_" + groupId, description);
        putString("GROUP_AVATAR_" + groupId, avatar);
    }

    /**
     * The GROUP_ prefix also matches GROUP_MUTED_, GROUP_LAST_UPDATE_, GROUP_NAME_ and the
     * GROUP_TITLE_/DESCRIPTION_/AVATAR_ keys, so all of them are removed together.
     */
    @Override
    public void clearGroups() { removeKeysStartingWith("GROUP_"); }

    @Override
    public void setGroupMuted(long groupId, boolean muted) { putBoolean("GROUP_MUTED_" + groupId, muted); }

    @Override
    public boolean isGroupMuted(long groupId) { return getBoolean("GROUP_MUTED_" + groupId, false); }

    /**
     * Parses a comma-separated list. Empty segments are skipped, so "3,,7" gives [3, 7]; a missing
     * value gives an empty list, and a non-numeric segment throws NumberFormatException.
     */
    @Override
    public List<Long> getPinnedGroupIds() {
        ArrayList<Long> ids = new ArrayList<>();
        String stored = getString("PINNED_GROUP_IDS");
        if (stored != null) {
            for (String id : stored.split(",")) {
                if (!id.isEmpty()) ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    /**
     * This alias and the three below read and write KEEP_APP_ALIVE, the same key as the
     * notification toggles.
     */
    @Override
    public boolean isSyncEnabled() { return isKeepAppAlive(); }

    @Override
    public void setSyncEnabled(boolean enabled) { setKeepAppAlive(enabled); }

    @Override
    public boolean isBackgroundSyncEnabled() { return isKeepAppAlive(); }

    @Override
    public void setBackgroundSyncEnabled(boolean enabled) { setKeepAppAlive(enabled); }

    @Override
    public boolean isProxyEnabled() { return getBoolean("PROXY_ENABLED", false); }

    @Override
    public void setProxyEnabled(boolean enabled) { putBoolean("PROXY_ENABLED", enabled); }

    @Override
    public String getProxyAddress() { return getString("PROXY_ADDRESS"); }

    @Override
    public void setProxyAddress(String address) { putString("PROXY_ADDRESS", address); }

    /**
     * Removes all five sync-time keys in one batch. Keys that are already absent are simply
     * skipped.
     */
    @Override
    public void resetSyncTimes() {
        removeKeys("LAST_SYNC_TIME", "LAST_CONTACTS_SYNC_TIME", "LAST_PROFILES_SYNC_TIME", "LAST_GROUPS_SYNC_TIME", "LAST_TICKETS_SYNC_TIME");
    }

    /**
     * Reads the presentation flag from PHONE_WISE_STORAGE, so it survives clear().
     */
    @Override
    public boolean isOnboardingShown() { return isPresentationShown(); }

    @Override
    public void setOnboardingShown(boolean shown) { setPresentationShown(shown); }

    @Override
    public boolean isEncryptionEnabled() { return getBoolean("ENCRYPTION_ENABLED", false); }

    @Override
    public void setEncryptionEnabled(boolean enabled) { putBoolean("ENCRYPTION_ENABLED", enabled); }

    @Override
    public void setTicketTab(long ticketId, int tab) { putLong("TICKET_TAB_" + ticketId, tab); }

    @Override
    public int getTicketTab(long ticketId) { return (int) getLong("TICKET_TAB_" + ticketId, 0L); }

    /**
     * Queues every removal on one editor and applies once, so the keys disappear together. Names
     * that are not present are ignored.
     */
    @Override
    public void removeKeys(String... keys) {
        SharedPreferences.Editor editor = getAppSettings(getContext()).edit();
        for (String key : keys) editor.remove(key);
        editor.apply();
    }

    /**
     * Iterates a getAll() snapshot while queuing removals on a separate editor, so the iteration
     * is not disturbed by the removals.
     */
    private void removeKeysStartingWith(String prefix) {
        SharedPreferences.Editor editor = getAppSettings(getContext()).edit();
        // getAppSettings is called again here for the key list. It resolves the same file as the
        // editor above.
        for (String key : getAppSettings(getContext()).getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public boolean contains(String key) { return getAppSettings(getContext()).contains(key); }

    @Override
    public void setAvatarPath(String path) { putString("AVATAR_PATH", path); }

    @Override
    public String getAvatarPath() { return getString("AVATAR_PATH"); }

    @Override
    public void setPhoneNumber(String phone) { putString("PHONE_NUMBER", phone); }

    @Override
    public String getPhoneNumber() { return getString("PHONE_NUMBER"); }

    @Override
    public void setTicketLastUpdate(long ticketId, long time) { putLong("TICKET_LAST_UPDATE_" + ticketId, time); }

    @Override
    public long getTicketLastUpdate(long ticketId) { return getLong("TICKET_LAST_UPDATE_" + ticketId, 0L); }

    /**
     * A null id removes the key, so getSelectedTicketId returns null afterwards.
     */
    @Override
    public void setSelectedTicketId(Long ticketId) {
        if (ticketId == null) removeKeys("SELECTED_TICKET_ID"); else putLong("SELECTED_TICKET_ID", ticketId);
    }

    /**
     * Returns null only when the key is absent. A stored 0 comes back as 0.
     */
    @Override
    public Long getSelectedTicketId() { return contains("SELECTED_TICKET_ID") ? getLong("SELECTED_TICKET_ID", 0L) : null; }

    @Override
    public void setLastOpenedGroupId(long groupId) { putLong("LAST_OPENED_GROUP_ID", groupId); }

    @Override
    public long getLastOpenedGroupId() { return getLong("LAST_OPENED_GROUP_ID", 0L); }

    /**
     * Shares USER_EMAIL with setUserEmail and getUserEmail, which returns null when unset.
     */
    @Override
    public void setEmail(String email) { setUserEmail(email); }

    @Override
    public String getEmail() { return getUserEmail(); }

    @Override
    public int getThemeIndex() { return (int) getLong("THEME_INDEX", 0L); }

    /**
     * Null is stored as 0, which is also the value getThemeIndex returns for a missing key.
     */
    @Override
    public void setThemeIndex(Integer index) { putLong("THEME_INDEX", index == null ? 0 : index); }

    @Override
    public void setLastGroupsSyncTime(long time) { putLong("LAST_GROUPS_SYNC_TIME", time); }

    @Override
    public long getLastGroupsSyncTime() { return getLong("LAST_GROUPS_SYNC_TIME", 0L); }

    @Override
    public void setLastTicketsSyncTime(long time) { putLong("LAST_TICKETS_SYNC_TIME", time); }

    @Override
    public void setSignature(String signature) { putString("SIGNATURE", signature); }

    @Override
    public String getSignature() { return getString("SIGNATURE"); }

    @Override
    public void setShowPreviews(boolean show) { putBoolean("SHOW_PREVIEWS", show); }

    @Override
    public boolean isShowPreviews() { return getBoolean("SHOW_PREVIEWS", true); }

    @Override
    public void setLastLoginTime(long time) { putLong("LAST_LOGIN_TIME", time); }

    @Override
    public long getLastLoginTime() { return getLong("LAST_LOGIN_TIME", 0L); }

    @Override
    public void setCompactMode(boolean compact) { putBoolean("COMPACT_MODE", compact); }

    @Override
    public boolean isCompactMode() { return getBoolean("COMPACT_MODE", false); }

    @Override
    public void setLastError(String error) { putString("LAST_ERROR", error); }

    @Override
    public boolean isKeepScreenOn() { return getBoolean("KEEP_SCREEN_ON", false); }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) { putBoolean("KEEP_SCREEN_ON", keepScreenOn); }

    /**
     * Reads IS_PI_CODE_ENABLED, the same flag as isPiCodeEnabled.
     */
    @Override
    public boolean isSecureMode() { return isPiCodeEnabled(); }

    /**
     * Passes both flags through unchanged to getTheme.
     */
    @Override
    public ThemeMode getThemeMode(boolean isDark, boolean slideable) { return getTheme(isDark, slideable); }

    @Override
    public void setLastCameraDirectory(String path) { putString("LAST_CAMERA_DIRECTORY", path); }

    @Override
    public String getLastCameraDirectory() { return getString("LAST_CAMERA_DIRECTORY"); }
}
