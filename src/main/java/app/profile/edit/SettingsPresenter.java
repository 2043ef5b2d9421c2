package app.profile.edit;

import com.facebook.drawee.view.SimpleDraweeView;

import app.settings.model.UserField;
import app.ui.contract.ScreenHost;

/**
 * Presenter for the settings screen. The listeners in this package call saveSettings before each
 * individual setter. Methods returning Boolean or Integer can return null, so callers must check
 * the result before unboxing it.
 */
public interface SettingsPresenter extends ScreenHost {

    Boolean isNotificationsOn();

    void showLoading();

    void setDisplayName(String displayName);

    void hideLoading();

    void setStatusText(String statusText);

    Boolean isPrivate();

    void setBio(String bio);

    void onPasswordClicked();

    void setAutoSave(boolean isChecked);

    void showAvatar();

    void refreshView();

    void showSaveButton();

    void setReadMode(boolean enabled);

    Integer getPrivacyLevel();

    void onLogoutClicked();

    Boolean isMuted();

    void showDeleteDialog();

    void onResume2();

    void setCompactMode(boolean enabled);

    String getEmail();

    void openPhotoPicker();

    long getLastSyncTime();

    String getBio();

    /**
     * Receives a ResultStatus together with the UserField it refers to.
     */
    void bindContact(ResultStatus resultStatus, UserField contact);

    boolean isVerified();

    void showPasswordDialog();

    Boolean isPushEnabled();

    void setPushEnabled(boolean enabled);

    void loadAvatar(SimpleDraweeView view);

    void setTwoFactor(Boolean enabled);

    void onBackPressed();

    String getUserName();

    void showErrorDialog();

    void setDarkMode(boolean isChecked);

    void saveSettings();

    void setPhone(String phone);

    void applySettings();

    void setFontSize(Integer fontSize);

    void showContacts();

    void onDestroy2();

    void setSoundOn(Boolean enabled);

    Boolean isSynced();

    void setVibrate(boolean isChecked);

    void setReadReceipts(boolean isChecked);

    void logout();

    Boolean isBlocked();

    void reloadData();

    String getStatus();
}
