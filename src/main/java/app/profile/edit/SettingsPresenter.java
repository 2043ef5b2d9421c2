/*
 * Contract for the settings presenter: getters that supply current values, setters and on*
 * handlers that the view and its listeners call, and lifecycle and navigation hooks. It extends
 * ScreenHost, and its default methods reroute the model's reply callbacks onto presenter handlers,
 * so an implementation supplies only the targets. Many getters return boxed Boolean or Integer,
 * which callers must allow to be null.
 */
package app.profile.edit;

import com.facebook.drawee.view.SimpleDraweeView;

import app.settings.model.UserField;
import app.ui.contract.ResourceProvider;
import app.ui.contract.ScreenHost;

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

    /**
     * getLastSyncTime and getCacheSize return primitive long, unlike the boxed getters, so they
     * always yield a number.
     */
    long getLastSyncTime();

    String getBio();

    /**
     * Takes the result status together with the affected user field, matching the shape of
     * onUpdateResult below.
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

    /**
     * The listeners in this package call saveSettings before applySettings, or before passing on a
     * changed switch state.
     */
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

    long getCacheSize();

    // The presenter's own names (ProfileEditPresenter); the names above reach them.
    ResourceProvider getModel();

    Boolean getShowAllNotifications();

    Boolean getForbidSearch();

    Integer getLanguageId();

    Boolean getTextSizeIncrease();

    Boolean getDarkTheme();

    Boolean getStayAlive();

    Boolean getAdditionalOption();

    void setLanguageId(Integer languageId);

    void setTextSizeIncrease(Boolean textSizeIncrease);

    void setDarkTheme(Boolean darkTheme);

    String getFirstName();

    String getLastName();

    long getUserId();

    boolean isDataLoaded();

    /**
     * Same pair of arguments as bindContact, reporting the outcome of one field update.
     */
    void onUpdateResult(ResultStatus resultStatus, UserField field);

    void onEmailChanged(String email);

    void onUserNameChanged(String userName);

    void onFirstNameChanged(String firstName);

    void onLastNameChanged(String lastName);

    void onForbidSearchChanged(boolean forbidSearch);

    void onShowAllNotificationsChanged(boolean showAllNotifications);

    void onLanguageChanged(boolean languageSelected);

    void onTextSizeIncreaseChanged(boolean textSizeIncrease);

    void onDarkThemeChanged(boolean darkTheme);

    void onStayAliveChanged(boolean enabled);

    void onAdditionalOptionChanged(boolean enabled);

    void checkChangedFields();

    void onEmailServerError();

    void onUserNameServerError();

    void onSettingsLoaded();

    void onSettingsSynced();

    void onDataRefreshed();

    void refreshAvatar();

    void refreshProfile();

    void release();

    void onAvatarClick();

    void onBackClick();

    void onChangePasswordClick();

    void onLanguageClick();

    void onNotificationsClick();

    void onBlackListClick();

    void onSessionsClick();

    void onSupportClick();

    void onAboutClick();

    void onPrivacyPolicyClick();

    void onDeleteAccountClick();

    // The model's names for its replies (ProfileSettingsPresenter): 3008 and 3000 errors, any
    // failed request, and each field's update.
    default void onValueTaken() { onUserNameServerError(); }

    /**
     * An invalid value goes to the email error handler, while a taken value, just above, goes to
     * the username one.
     */
    default void onInvalidValue() { onEmailServerError(); }

    /**
     * A failed request is routed to onDataRefreshed rather than to showErrorDialog, so that
     * handler sees every failed model call.
     */
    default void onRequestFailed() { onDataRefreshed(); }

    /**
     * Nickname, first name, last name and email updates all land on onSettingsSynced, so which
     * field finished is not known there unless these defaults are overridden.
     */
    default void onNicknameUpdated() { onSettingsSynced(); }

    default void onFirstNameUpdated() { onSettingsSynced(); }

    default void onLastNameUpdated() { onSettingsSynced(); }

    default void onEmailUpdated() { onSettingsSynced(); }
}
