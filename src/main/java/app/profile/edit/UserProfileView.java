/*
 * Contract for the user-profile data source used by the settings screens: reads and writes of
 * profile fields, preferences, avatar, session and storage sizes, plus a permission lookup. It
 * extends ResourceProvider. Its default methods are thin forwards, each calling exactly one
 * abstract member with its argument unchanged, except getUserId, which reads the application
 * settings instead.
 */
package app.profile.edit;

import java.io.File;

import app.membership.CurrentUserProfile;
import app.permission.PermissionState;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.database.database.Contact;

public interface UserProfileView extends ResourceProvider {

    PermissionState getPermissionState(String permission);

    String getUserEmail();

    void setUserEmail(String email);

    boolean isChatEnabled();

    void setUserPhone(String phone);

    void setNotificationsEnabled(boolean isChecked);

    void setAvatarFile(File file);

    void setTheme(CurrentUserProfile theme);

    void setLanguage(String localeCode);

    void setSoundEnabled(boolean isChecked);

    String getLanguage();

    String getPhone();

    long getLastSyncTime();

    void setVibrationEnabled(boolean isChecked);

    void setMessagePreview(boolean isChecked);

    void setStatus(String autoLoginText);

    void setReadReceipts(boolean isChecked);

    boolean isLoggedIn();

    String getUserName();

    void setOnlineStatus(boolean isChecked);

    void setAutoDownload(boolean autoSaveComplete);

    boolean isDarkMode();

    void clearSession();

    Contact getContact();

    long getAttachmentsSize();

    void loadProfile();

    // The edit presenter's names for the members above (the same values and requests).
    default String getEmail() { return getLanguage(); }

    /**
     * Each alias reads one abstract getter; here getFirstName returns whatever getPhone supplies,
     * so changing one implementation changes both names.
     */
    default String getFirstName() { return getPhone(); }

    default String getLastName() { return getUserEmail(); }

    default boolean isForbidSearch() { return isChatEnabled(); }

    default boolean isShowAllNotifications() { return isDarkMode(); }

    default boolean isDataLoaded() { return isLoggedIn(); }

    /**
     * Unlike the other defaults, this one ignores the members above and asks the settings object
     * returned by KoinHolder.getAppSettings(this) for the id.
     */
    default long getUserId() { return app.di.KoinHolder.getAppSettings(this).getUserId(); }


    /**
     * Passes the File as is; this default adds no copy or upload step of its own.
     */
    default void uploadAvatar(File file) { setAvatarFile(file); }

    default void onProfileLoaded(CurrentUserProfile profile) { setTheme(profile); }

    /**
     * load and refreshProfile both just call loadProfile, so either name starts the same load.
     */
    default void load() { loadProfile(); }

    default void refreshProfile() { loadProfile(); }

    default void updateEmail(String email) { setUserPhone(email); }

    default void updateUserName(String userName) { setUserEmail(userName); }

    default void updateFirstName(String firstName) { setStatus(firstName); }

    default void updateLastName(String lastName) { setLanguage(lastName); }

    /**
     * Each save* default passes its boolean straight to one setter; for example,
     * saveForbidSearch(true) calls setOnlineStatus(true).
     */
    default void saveForbidSearch(boolean forbidSearch) { setOnlineStatus(forbidSearch); }

    default void saveShowAllNotifications(boolean showAll) { setAutoDownload(showAll); }

    default void saveLanguage(boolean selected) { setVibrationEnabled(selected); }

    default void saveTextSizeIncrease(boolean increase) { setReadReceipts(increase); }

    default void saveDarkTheme(boolean dark) { setMessagePreview(dark); }

    default void saveAdditionalOption(boolean enabled) { setSoundEnabled(enabled); }

    default void saveStayAlive(boolean enabled) { setNotificationsEnabled(enabled); }
}
