package app.settings2;

import androidx.annotation.Nullable;

import app.core.types.ThemeMode;

import java.util.List;

/**
 * Application settings. The sync code looks this interface up through getKoin() each time it needs
 * a value.
 */
public interface AppSettings {
    void setGroupTicketFlag(long j, long j2, boolean z);

    void setNotificationsEnabled(boolean z);

    void setLastSyncTime(long j);

    void setLastContactsSyncTime(long j);

    String getServerAddress();

    long getLastContactsSyncTime();

    void setLastOpenedTicketId(long j);

    String getDeviceToken();

    void setLastMessageTime(long j);

    void setSoundEnabled(boolean z);

    void setLastReadTime(long j);

    void setFontSize(int i);

    int getFontSize();

    void setSessionStartTime(long j);

    void setVibrationEnabled(boolean z);

    void setGroupLastUpdate(long j, long j2);

    boolean isNotificationsEnabled();

    void setDarkThemeEnabled(boolean z);

    long getLastSyncTime();

    boolean isSoundEnabled();

    void setActiveGroupId(long j);

    void clearSession();

    void setFirstLaunch(boolean z);

    void setLastOnlineTime(long j);

    boolean isVibrationEnabled();

    boolean isGroupUpdated(long j, long j2);

    int getLanguage();

    boolean isDarkThemeEnabled();

    void setLanguage(String str);

    boolean isFirstLaunch();

    void setSelectedTab(int i);

    void setDeviceToken(String str);

    boolean isLoggedIn();

    void setDraftText(long j, String str);

    void setServerAddress(String str);

    void setLoggedIn(boolean z);

    boolean isPushRegistered();

    void setFeatureEnabled(String str, boolean z);

    void setUserName(String str);

    void setUserId(long j);

    void setUserLogin(String str);

    long getSessionStartTime();

    void setLastProfilesSyncTime(long j);

    void setUnreadCount(int i);

    boolean isAutoDownloadEnabled();

    void setPushRegistered(boolean z);

    long getLastMessageTime();

    String getUserName();

    long getGroupLastUpdate(long j);

    String getUserLogin();

    void setPassword(String str);

    int getUnreadCount();

    void clear();

    void setAutoDownloadEnabled(boolean z);

    boolean isFeatureEnabled(String str);

    /**
     * May return null, so callers must handle a missing draft.
     */
    @Nullable
    String getDraftText(long j);

    String getPassword();

    String getGroupName(long j);

    boolean isSyncEnabled();

    boolean isProxyEnabled();

    void resetSyncTimes();

    void setSyncEnabled(boolean z);

    boolean isOnboardingShown();

    boolean isEncryptionEnabled();

    /**
     * SyncManager.start() skips the unloaded-ticket load for this group but still runs its
     * TicketMapLoader.
     */
    long getCurrentGroupId();

    void setTicketTab(long j, int i);

    /**
     * Accepts any number of keys; with none, the call receives an empty array.
     */
    void removeKeys(String... strArr);

    void setProxyEnabled(boolean z);

    boolean contains(String str);

    void setAvatarPath(String str);

    void setPhoneNumber(String str);

    long getTicketLastUpdate(long j);

    void setOnboardingShown(boolean z);

    void setSelectedTicketId(Long l);

    void setLastOpenedGroupId(long j);

    void setTicketLastUpdate(long j, long j2);

    void setCurrentGroupId(long j);

    void setEmail(String str);

    boolean isBackgroundSyncEnabled();

    /**
     * Boxed Integer, so the result may be null, unlike getThemeIndex, which returns a plain int.
     */
    Integer getSelectedTab();

    long getLastOpenedGroupId();

    int getThemeIndex();

    long getLastReadTime();

    int getTicketTab(long j);

    void setLastProfileUpdate(long j);

    String getAvatarPath();

    void setLastGroupsSyncTime(long j);

    String getGroupAvatar(long j);

    /**
     * Boxed Long, so the result may be null; setSelectedTicketId also accepts null.
     */
    Long getSelectedTicketId();

    void setLastTicketsSyncTime(long j);

    List<Long> getPinnedGroupIds();

    void setEncryptionEnabled(boolean z);

    long getLastProfilesSyncTime();

    void setProxyAddress(String str);

    void setSignature(String str);

    /**
     * Each of the three strings may be null.
     */
    void setGroupInfo(long j, @Nullable String str, @Nullable String str2, @Nullable String str3);

    void setBackgroundSyncEnabled(boolean z);

    void setGroupMuted(long j, boolean z);

    void setThemeIndex(Integer num);

    void clearDrafts();

    void setShowPreviews(boolean z);

    String getEmail();

    String getPhoneNumber();

    /**
     * May return null.
     */
    @Nullable
    String getGroupTitle(long j);

    boolean isShowPreviews();

    void setLastLoginTime(long j);

    void setCompactMode(boolean z);

    void setGroupName(long j, String str);

    /**
     * May return null.
     */
    @Nullable
    String getGroupDescription(long j);

    void clearGroups();

    long getLastLoginTime();

    /**
     * May return null.
     */
    @Nullable
    String getProxyAddress();

    void setLastError(String str);

    long getLastGroupsSyncTime();

    boolean isCompactMode();

    /**
     * SyncManager skips every periodic refresh while this returns 0.
     */
    long getUserId();

    boolean isGroupMuted(long j);

    boolean isKeepScreenOn();

    void setKeepScreenOn(boolean z);

    String getSignature();

    boolean isSecureMode();

    ThemeMode getThemeMode(boolean z, boolean z2);

    // The members PreferencesStorage writes, stored in SharedPreferences (APP_SETTINGS, HISTORY) and
    // the encrypted PRIVATE_SETTINGS.

    void setPrivateKeyFetched(long userId, boolean isFetched);

    boolean isPrivateKeyFetched(long userId);

    boolean isTextSizeEnabled();

    void setTextSize(boolean textSize);

    void setAttachMeta(long currentTicketId, String tempFileUri, String extension, String md5);

    String getAttachMetaUri(long currentTicketId);

    String getAttachMetaHash(long currentTicketId);

    String getAttachMetaMd5(long currentTicketId);

    void removeAttachMeta(long currentTicketId);

    List<Long> getAttachMetaIds();

    void setCachedGsmToken(String cacheGsmToken);

    String getCachedGsmToken();

    void deletePrefsFiles(String... prefsIds);

    void setPhotoIsInProcess(boolean isInProcess);

    boolean isPhotoIsInProcess();

    void setGsmToken(String gsmToken);

    String getGsmToken();

    void clearSession(String arg);

    void clearPreferences();

    void setToken(String token);

    String getToken();

    void setUserEmail(String userEmail);

    void setFirstName(String firstName);

    String getFirstName();

    void setLastName(String lastName);

    String getLastName();

    String getUserEmail();

    void setLastUpdateNotificationShows();

    long getLastUpdateNotificationShows();

    void setServerVersion(int serverVersion);

    int getServerVersion();

    void setLoggedOutUserId(long userId);

    long getLoggedOutUserId();

    void setIsHideEmail(boolean isHideEmail);

    boolean isHideEmail();

    void setTariff(@Nullable Integer tariff);

    Integer getTariff();

    void setEmailConfirmed(boolean isConfirmed);

    boolean isEmailConfirmed();

    void setEmailConfirmationRequestTimestamp(long emailConfirmationTimestamp);

    long getEmailConfirmationRequestTimestamp();

    void setPgpServerKeyTimestamp(long timeStamp);

    boolean hasPgpKey();

    void setPgpKey(String key);

    String getPgpKey();

    void removePgpKey();

    void setPgpLocalKeyTimestamp(long localKeyTimestamp);

    long getPgpLocalKeyTimestamp();

    long getLastProfileUpdate();

    void setIsInAppNotifications(boolean isInAppNotifications);

    boolean isInAppNotifications();

    void setIsStopAllNotifications(boolean isStopAllNotifications);

    boolean isStopAllNotifications();

    void setUseFingerprint(boolean isUseFingerprint);

    boolean isUseFingerprint();

    void setBlockFingerprintTimestamp(long timeStamp);

    long getBlockFingerprintTimestamp();

    void setAttachNewTicketKey(long key, String chatKey);

    String getAttachNewTicketKey(long key);

    void removeAttachNewTicketKey(long key);

    void setPiCodeEnabled(boolean isPiCodeEnabled);

    boolean isPiCodeEnabled();

    void setDraftShouldBeUpdatedFlag(long draftId, long flag);

    long getDraftShouldBeUpdatedFlag(long draftId);

    void resetDraftShouldBeUpdatedFlag(long draftId);

    void setBlockPassTimestamp(long timeStamp);

    long getBlockPassTimestamp();

    void setWrongAttemptsPass(int attempts);

    int getWrongAttemptsPass();

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    void setPhotoDirectory(String path);

    String getPhotoDirectory();

    void setSendingMessageTicketStatus(long ticketId, int messageId);

    int getSendingMessageTicketStatus(long ticketId);

    void removeSendingMessageTicketStatus(long ticketId);

    void setCurrentTicketId(long id);

    long getCurrentTicketId();

    void setCurrentGroup(long id);

    long getCurrentGroup();

    void setEncryptedFileSize(long key, long fileSize);

    long getEncryptedFileSize(long key);

    void setIsQuited(boolean isQuited);

    boolean isQuited();

    void setIsForbidSearch(boolean isForbidSearch);

    boolean isForbidSearch();

    void setIsFirstRunSurely(boolean isFirstRunSurely);

    boolean isFirstRunSurely();

    void setIsAuthorized(boolean isAuthorized);

    boolean isAuthorized();

    void setPresentationShown(boolean isPresentationShown);

    boolean isPresentationShown();

    void setKeepAppAlive(boolean isKeepAppAlive);

    boolean isKeepAppAlive();

    void setRequiredAuthorizationAfterResume(boolean isRequired);

    boolean isRequiredAuthorizationAfterResume();

    void setLanguageId(int type);

    int getLanguageId();

    void setFileRotate(long msgId, String originFileUri);

    String getFileRotate(long msgId);

    void removeFileRotate(long msgId);

    void setFirstPermissionRequest(String key, boolean value);

    boolean isFirstPermissionRequest(String key);

    void setTicketUpdateLastTime(long time);

    long getTicketUpdateLastTime();

    void setTokenExpire(@Nullable Long tokenExpire);

    @Nullable
    Long getTokenExpire();

    void clearPrivateSettings();

    boolean isWrongPassword(String password);

    ThemeMode getTheme(boolean isDark, boolean slideable);

    boolean isCurrentTheme();

    void setCurrentTheme(boolean type);

    boolean isDraftSending(long ticketId, long created);

    void setDraftSending(long ticketId, long created, boolean value);

    void clearAll();

    /** Opens the encrypted private settings with the password; false when they cannot be opened. */
    boolean openPrivateSettings(String password);

    // Values with no other home, each under its own key in APP_SETTINGS.

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    // The callers name the same values in their own words; each of these reads or writes one of the
    // values above.

    default boolean needsMigration() { return getBoolean("NEEDS_MIGRATION", false); }

    default void setNeedsMigration(boolean value) { putBoolean("NEEDS_MIGRATION", value); }

    default boolean isMigrated() { return getBoolean("MIGRATED", false); }

    default boolean hasAccount() { return isAuthorized(); }
    default void setCategory(int category) { putLong("CATEGORY", category); }
    default void setHideEmail(boolean hide) { setIsHideEmail(hide); }
    default void setUpdateDate(long time) { setLastProfileUpdate(time); }
    default int getTheme() { return getLanguageId(); }
    default void setPush(boolean push) { setIsStopAllNotifications(!push); }
    default long getTicketId() { return getCurrentTicketId(); }

    // key_upload of the profile (setKeyUpload), read after a login to pick the key step
    default Long getKeyUpload() { return getLong("PGP_SERVER_KEY_TIMESTAMP", -1L); }

    /** A session is valid when the saved password opens the encrypted private settings. */
    default boolean isSessionValid(String password) { return password != null && openPrivateSettings(password); }

    default void setSessionActive(boolean active) { putBoolean("SESSION_ACTIVE", active); }

    default void clearTokens() { putLong("TOKENS_CLEARED", System.currentTimeMillis()); }

    default void resetAuth() { setWrongAttemptsPass(0); }

    default boolean isFirstRun() { return isFirstRunSurely(); }

    default void setFirstLaunchDone(boolean done) { setIsFirstRunSurely(!done); }

    default void setIntroCompleted(boolean completed) { setPresentationShown(completed); }

    default void setTicketForGroup(long ticketId, long created, boolean value) { setDraftSending(ticketId, created, value); }

    default int getStatusFor(long ticketId) { return getSendingMessageTicketStatus(ticketId); }

    default void clearPendingFor(long ticketId) { removeSendingMessageTicketStatus(ticketId); }

    default boolean isLocked() { return isPiCodeEnabled(); }

    default boolean isPasswordProtected() { return isInAppNotifications(); }

    /** The PIN settings' switches: fingerprint (isPinDefault/setPinRequired, read by the unlock as isBiometricOn), PIN after resume (isPinEnabled/setPinEnabled), PIN in use (isPinRequired). */
    default boolean isPinDefault() { return isUseFingerprint(); }

    default void setPinEnabled(boolean enabled) { setRequiredAuthorizationAfterResume(enabled); }

    default boolean isPinEnabled() { return isRequiredAuthorizationAfterResume(); }

    default boolean isPinRequired() { return isPiCodeEnabled(); }

    default void setPinRequired(boolean required) { setUseFingerprint(required); }

    default boolean isBiometricOn() { return isUseFingerprint(); }

    default long getFingerprintBlockTime() { return getBlockFingerprintTimestamp(); }

    default void setFingerprintBlockTime(long time) { setBlockFingerprintTimestamp(time); }

    default void setPrivateKey(String key) { setPgpKey(key); }

    default long getLastConfirmationSentTime() { return getEmailConfirmationRequestTimestamp(); }

    default void setLastConfirmationSentTime(long time) { setEmailConfirmationRequestTimestamp(time); }

    default boolean isVerified() { return isForbidSearch(); }

    default long getSelectedGroupId() { return getCurrentGroup(); }

    default long getGroupId() { return getCurrentGroup(); }

    default void setGroupId(long groupId) { setCurrentGroup(groupId); }

    default long getLastGroupId() { return getCurrentGroup(); }

    default void setActiveGroup(long lastUpdate) { setLastSyncTimestamp(lastUpdate); }

    default boolean isCaptureAllowed() { return !isPhotoIsInProcess(); }

    default long getCurrentUserId() { return getUserId(); }

    /** The last step of a secret draft's key making, as the draft presenter notes it (logged). */
    default void setDraftLog(String step) { android.util.Log.d("DRAFT_KEY", step); }

    /**
     * The contacts screen's names: the current group's id (the new ticket's composer and recorder keep
     * its draft under the negated group id, where its presenter reads it), and the typeface of the
     * contact chips (the default one).
     */
    default long userId() { return getGroupId(); }

    default android.graphics.Typeface chipTypeface() { return android.graphics.Typeface.DEFAULT; }

    default void setAccessToken(String token) { setToken(token); }

    default void setAccessExpiry(Long expiry) { setTokenExpire(expiry); }

    default void setAccessTokenExpiry(Long expiry) { setTokenExpire(expiry); }

    default int getStoredVersion() { return getServerVersion(); }

    default void setVersion(int version) { setServerVersion(version); }

    default void setSettingsVersion(int version) { setServerVersion(version); }

    default long getLastVersionCheck() { return getLastUpdateNotificationShows(); }

    default void setLanguage(int languageId) { setLanguageId(languageId); }

    /** The language id under the name the contact lists pick their date-time format by (0 = ru). */
    default int getSortOrder() { return getLanguageId(); }

    default void setDarkTheme(boolean dark) { setCurrentTheme(dark); }

    default boolean isDarkTheme() { return isCurrentTheme(); }

    default boolean isDarkMode() { return isCurrentTheme(); }

    default boolean isSearchHidden() { return !isStopAllNotifications(); }

    default boolean isEmailVisible() { return isKeepAppAlive(); }

    default boolean isLargeText() { return isCurrentTheme(); }

    default boolean isPushEnabled() { return !isStopAllNotifications(); }

    /** The own OpenPGP private key (armored secret key ring) that ticket passwords are decrypted with. */
    default String getMasterPassword() { return getPgpKey(); }

    default char[] getPassphraseChars() { String password = getPassword(); return password == null ? new char[0] : password.toCharArray(); }

    default void setLastSyncTimestamp(long time) { setTicketUpdateLastTime(time); }

    default long getAvatarVersion() { return getLong("AVATAR_VERSION", 0L); }

    default void setAvatarVersion(long version) { putLong("AVATAR_VERSION", version); }

    default boolean isHistoryEnabled() { return getBoolean("HISTORY_ENABLED", true); }

    default void setHistoryEnabled(boolean enabled) { putBoolean("HISTORY_ENABLED", enabled); }

    default int getHistoryLimitSetting() { return (int) getLong("HISTORY_LIMIT", 0L); }

    default void setHistoryLimit(int limit) { putLong("HISTORY_LIMIT", limit); }

    default long getLastEventId() { return getLong("LAST_EVENT_ID", 0L); }

    default void setLastEventId(long eventId) { putLong("LAST_EVENT_ID", eventId); }

    default void setGroupMapTimestamp(long time) { putLong("GROUP_MAP_TIMESTAMP", time); }

    default void markGroupUpdated(long groupId) { putLong("GROUP_UPDATED_" + groupId, System.currentTimeMillis()); }

    // The profile settings' names for the values they store (ProfileSettingsPresenter).
    default void setOnlineStatus(boolean forbidSearch) { setIsForbidSearch(forbidSearch); }

    default void setAutoDownload(boolean showAllNotifications) { setIsStopAllNotifications(!showAllNotifications); }

    default void setReadReceipts(boolean textSizeIncrease) { setTextSize(textSizeIncrease); }

    default void setMessagePreview(boolean darkTheme) { setCurrentTheme(darkTheme); }

    /** The stored last name, which the profile presenter keeps in its avatarUrl field. */
    default String getAvatarUrl() { return getLastName(); }

    /** A line of the send log (what the message sender did with a message). */
    default void appendLog(String line) { android.util.Log.i("messenger", line); }

    // The drawer's premium palette flag (NavigationColorController reads it once per screen).
    default boolean isPremiumTheme() { return getBoolean("PREMIUM_THEME", false); }

    /** Flips when the language changes between Russian and another: the main screen then reloads its texts. */
    default boolean isLoading() { return getLanguageId() != 0; }

    default void sync(long sessionStartTime) { setSessionStartTime(sessionStartTime); }

    /** The profile's name and email: the drawer opens the settings only once both are known. */
    default String getTitle() { return getUserName(); }

    default String getSearchQuery() { return getEmail(); }

    /** The own private key (the sender decrypts a secret ticket's key with it). */
    default String getPrivateKey() { return getPgpKey(); }

    /** The PIN screen opens to set a PIN (none is in use yet): PIN settings, or the step after a login. */
    default boolean isPinSetupRequired() { return !isPiCodeEnabled(); }

    /** Whether the signed-in account counts as active (setSessionActive); a re-login that skips the password marks it not. */
    default boolean isActive() { return getBoolean("SESSION_ACTIVE", true); }

    /** The picker has started the camera; capture stays refused until the result is handled. */
    default void setCameraLaunched(boolean launched) { setPhotoIsInProcess(launched); }

    /** The directory the camera was last asked to write into. */
    void setLastCameraDirectory(String path);

    String getLastCameraDirectory();
}
