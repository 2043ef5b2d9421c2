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

    String getLanguage();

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
}
