package app.profile.edit;

import java.io.File;

import app.membership.CurrentUserProfile;
import app.permission.PermissionState;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.database.database.Contact;

/**
 * Profile and preference access for the edit screen. Setters take the raw widget value, for
 * example isChecked from a switch, and getters return the stored value.
 */
public interface UserProfileView extends ResourceProvider {

    PermissionState findContact(String addressecontact);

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

    /**
     * Clears the stored session.
     */
    void clearSession();

    Contact getContact();
}
