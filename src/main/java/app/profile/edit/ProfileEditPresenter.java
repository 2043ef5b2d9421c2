/*
 * Drives the profile editing screen, holding four editable text fields paired with a SaveState,
 * five toggle values kept in Kotlin delegates, and two plain flags, all seeded from the model in
 * the constructor. Toggle handlers first write the choice into selectionSettings, then set the
 * delegate, whose beforeChange accepts only a value matching that choice, and then save through
 * the model. checkChangedFields validates all four text fields and counts errors. Only when none
 * remain does it run the queued actions that push each changed input to the model. Model callbacks
 * refresh fields and toggles and post screen work to the UI thread, while EventBus delivers avatar
 * and profile events between onStart and onStop.
 */
package app.profile.edit;

import org.talnefen.messenger.R;
import android.content.Context;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;

import app.cache.CacheCleaner;
import app.user.event.OnMyProfileLoaded;
import app.media.avatar.AvatarLoader;
import app.permission.PermissionState;
import app.input.spacecheck.SpaceValidator;
import app.core.InputValidator;
import app.ui.contract.ResourceProvider;
import app.ui.contract.result.ActivityResultListener;
import app.settings.model.EditableUserSettings;
import app.settings.model.SaveState;
import app.settings.model.UserField;
import app.settings.model.UserSelectionSettings;
import app.security.AppResourceAccess;
import app.stayalive.StayAliveManager;
import app.settings2.AppSettings;
import app.transfer.event.OnAvatarUploaded;
import app.transfer.event.OnAvatarUploadingFail;
import app.events.refresh.OnRefreshProfilesLoaded;
import app.ui.BaseView;

import app.di.KoinHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class ProfileEditPresenter extends BaseView implements SettingsPresenter, ActivityResultListener, KoinComponent {

    /**
     * Property references passed to the delegates' getValue and setValue, indexed 0 forbidSearch,
     * 1 showAllNotifications, 2 languageId, 3 textSizeIncrease and 4 darkTheme, as filled in the
     * static initializer.
     */
    public static final KProperty<Object>[] delegatedProperties;
    /**
     * Set once in the constructor; the methods null-check it before they call the screen.
     */
    public final SettingsScreen mvpView;
    /** The same screen, under the name the screen tasks (EmailExistsRunnable and the others) read. */
    public final SettingsScreen view;
    /**
     * Built in the constructor as a ProfileSettingsPresenter, which the constructor casts back to
     * read initial values and to AppResourceAccess for the update time; elsewhere it is used
     * through UserProfileView and ResourceProvider.
     */
    public final UserProfileView model;
    /**
     * Each of the four text fields is replaced on change, never mutated: with a new
     * EditableUserSettings, or with copy$default, where mask 1 keeps the text and sets the state
     * and mask 2 keeps the state and sets the text.
     */
    public EditableUserSettings emailField;
    public EditableUserSettings userNameField;
    public EditableUserSettings firstNameField;
    public EditableUserSettings lastNameField;
    /**
     * Refreshed on every onUpdateResult, and null there when there is no model.
     */
    public Long updateTime;
    /**
     * Each toggle delegate rejects a set whose value differs from its selectionSettings flag; for
     * languageId, 1 is accepted with the language selected and 0 without. A rejected set leaves
     * the previous value in place.
     */
    public final ReadWriteProperty<Object, Boolean> forbidSearchDelegate;
    public final ReadWriteProperty<Object, Boolean> showAllNotificationsDelegate;
    public final ReadWriteProperty<Object, Integer> languageIdDelegate;
    public final ReadWriteProperty<Object, Boolean> textSizeIncreaseDelegate;
    public final ReadWriteProperty<Object, Boolean> darkThemeDelegate;
    /**
     * Unlike the toggles above, stayAlive and additionalOption are plain fields that their change
     * handlers write directly, with no selection check.
     */
    public Boolean stayAlive;
    public Boolean additionalOption;
    /**
     * Mirrors the user's current choices and is what the delegates compare against. It is null
     * until the end of the constructor, so no delegate setValue may run before it is assigned.
     */
    public UserSelectionSettings selectionSettings;

    /** Reference to the e-mail check: null when unchanged, TRUE when valid, FALSE when invalid. */
    private static final class CheckEmailReference extends FunctionReferenceImpl implements Function0 {
        public CheckEmailReference(ProfileEditPresenter presenter) {
            super(0, presenter, ProfileEditPresenter.class, "checkEmail", "checkEmail()Ljava/lang/Boolean;", 0);
        }

        @Override
        public Object invoke() {
            ProfileEditPresenter presenter = (ProfileEditPresenter) this.receiver;
            SettingsScreen settingsScreen = presenter.mvpView;
            Boolean result = null;
            // A missing screen yields FALSE. Input equal to the stored e-mail leaves result null,
            // which validateField turns into NO_CHANGES.
            String email = settingsScreen == null ? null : settingsScreen.getEmailInput();
            if (email == null) {
                result = Boolean.FALSE;
            } else if (!Intrinsics.areEqual(email,
                    ((AppSettings) presenter.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getEmail())) {
                // Changed input that is empty gives FALSE without showing any message.
                if (email.length() > 0) {
                    // isValidEmail checks the trimmed text and the space check the raw input; both
                    // must pass for TRUE.
                    if (InputValidator.isValidEmail(email.trim()) && SpaceValidator.INSTANCE.isValid(2, email, true)) {
                        return Boolean.TRUE;
                    }
                    // When both checks fail, the space message wins because it is tested first;
                    // only a pure format failure shows wrongEmail.
                    if (!SpaceValidator.INSTANCE.isValid(2, email, true)) {
                        SettingsScreen screen = presenter.mvpView;
                        String message = screen.loadString("email_no_space");
                        screen.showEmailError(message);
                    } else {
                        SettingsScreen screen = presenter.mvpView;
                        String message = screen.loadString("wrongEmail");
                        screen.showEmailError(message);
                    }
                    return Boolean.FALSE;
                }
                result = Boolean.FALSE;
            }
            return result;
        }
    }

    /** Reference to the user name check: null when unchanged, TRUE when valid, FALSE when invalid. */
    private static final class CheckUserNameReference extends FunctionReferenceImpl implements Function0 {
        public CheckUserNameReference(ProfileEditPresenter presenter) {
            super(0, presenter, ProfileEditPresenter.class, "checkUserName", "checkUserName()Ljava/lang/Boolean;", 0);
        }

        @Override
        public Object invoke() {
            ProfileEditPresenter presenter = (ProfileEditPresenter) this.receiver;
            SettingsScreen settingsScreen = presenter.mvpView;
            Boolean result = null;
            // As with e-mail, no screen gives FALSE and input equal to the stored user name gives
            // null.
            String userName = settingsScreen == null ? null : settingsScreen.getUserNameInput();
            if (userName == null) {
                result = Boolean.FALSE;
            } else if (!Intrinsics.areEqual(userName,
                    ((AppSettings) presenter.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserName())) {
                if (userName.length() > 0) {
                    // validateUsername returns 0 for an acceptable name, and the space check must
                    // pass as well.
                    if (InputValidator.validateUsername(userName) == 0 && SpaceValidator.INSTANCE.isValid(1, userName, false)) {
                        result = Boolean.TRUE;
                    } else {
                        SettingsScreen screen = presenter.mvpView;
                        // Messages are chosen in priority order: spaces, too short, too long,
                        // pattern, then the generic format message when none of the specific
                        // checks fails.
                        if (!SpaceValidator.INSTANCE.isValid(1, userName, false)) {
                            screen.showUserNameError(screen.loadString("nickname_no_space_settings"));
                        } else if (!InputValidator.isUsernameLongEnough(userName)) {
                            screen.showUserNameError(screen.loadString("nicknameMinLength"));
                        } else if (!InputValidator.isUsernameNotTooLong(userName)) {
                            screen.showUserNameError(screen.loadString("nicknameMaxLength"));
                        } else if (!InputValidator.USERNAME_PATTERN.matches(userName)) {
                            screen.showUserNameError(screen.loadString("settingsUsernameTextFieldErrorPattern"));
                        } else {
                            screen.showUserNameError(screen.loadString("usernameFormatError"));
                        }
                        result = Boolean.FALSE;
                    }
                } else {
                    // An emptied user name is FALSE without a message.
                    result = Boolean.FALSE;
                }
            }
            return result;
        }
    }

    /** Reference to the first name check: null when unchanged, TRUE when valid, FALSE when invalid. */
    private static final class CheckFirstNameReference extends FunctionReferenceImpl implements Function0 {
        public CheckFirstNameReference(ProfileEditPresenter presenter) {
            super(0, presenter, ProfileEditPresenter.class, "checkFirstName", "checkFirstName()Ljava/lang/Boolean;", 0);
        }

        @Override
        public Object invoke() {
            ProfileEditPresenter presenter = (ProfileEditPresenter) this.receiver;
            SettingsScreen settingsScreen = presenter.mvpView;
            Boolean result = null;
            // No screen gives FALSE, and input equal to the stored first name gives null.
            String firstName = settingsScreen == null ? null : settingsScreen.getFirstNameInput();
            if (firstName == null) {
                result = Boolean.FALSE;
            } else if (!Intrinsics.areEqual(firstName,
                    ((AppSettings) presenter.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getFirstName())) {
                // isValidName rejects the empty string, so unlike e-mail an emptied first name
                // reaches the branch below and shows one of its messages.
                if (presenter.isValidName(firstName)) {
                    result = Boolean.TRUE;
                } else {
                    SettingsScreen screen = presenter.mvpView;
                    // Message priority: spaces, then length, then pattern, then the 2to50fieldName
                    // fallback.
                    if (!SpaceValidator.INSTANCE.isValid(4, firstName, false)) {
                        String message = screen.loadString("first_name_no_space");
                        screen.showFirstNameError(message);
                    } else if (!InputValidator.isNameLengthValid(firstName)) {
                        String message = screen.loadString("firstNameFormatErrorLength");
                        screen.showFirstNameError(message);
                    } else if (!InputValidator.isValidName(firstName)) {
                        String message = screen.loadString("settingsTextFieldErrorPattern");
                        screen.showFirstNameError(message);
                    } else {
                        String message = screen.loadString("2to50fieldName");
                        screen.showFirstNameError(message);
                    }
                    result = Boolean.FALSE;
                }
            }
            return result;
        }
    }

    /** Reference to the last name check: null when unchanged, TRUE when valid, FALSE when invalid. */
    private static final class CheckLastNameReference extends FunctionReferenceImpl implements Function0 {
        public CheckLastNameReference(ProfileEditPresenter presenter) {
            super(0, presenter, ProfileEditPresenter.class, "checkLastName", "checkLastName()Ljava/lang/Boolean;", 0);
        }

        @Override
        public Object invoke() {
            ProfileEditPresenter presenter = (ProfileEditPresenter) this.receiver;
            SettingsScreen settingsScreen = presenter.mvpView;
            Boolean result = null;
            // No screen gives FALSE, and input equal to the stored last name gives null.
            String lastName = settingsScreen == null ? null : settingsScreen.getLastNameInput();
            if (lastName == null) {
                result = Boolean.FALSE;
            } else if (!Intrinsics.areEqual(lastName,
                    ((AppSettings) presenter.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastName())) {
                if (presenter.isValidName(lastName)) {
                    result = Boolean.TRUE;
                } else {
                    SettingsScreen screen = presenter.mvpView;
                    // Same order as the first name, with 5 passed to the space check and the last
                    // name's messages.
                    if (!SpaceValidator.INSTANCE.isValid(5, lastName, false)) {
                        String message = screen.loadString("last_name_no_space");
                        screen.showLastNameError(message);
                    } else if (!InputValidator.isNameLengthValid(lastName)) {
                        String message = screen.loadString("lastNameFormatErrorLength");
                        screen.showLastNameError(message);
                    } else if (!InputValidator.isValidName(lastName)) {
                        String message = screen.loadString("settingsTextFieldErrorPattern");
                        screen.showLastNameError(message);
                    } else {
                        String message = screen.loadString("2to50fieldSurname");
                        screen.showLastNameError(message);
                    }
                    result = Boolean.FALSE;
                }
            }
            return result;
        }
    }

    /** Deferred action that runs the field's apply step once all fields passed validation. */
    private static final class ApplyAction extends Lambda implements Function0 {
        private final Function0<Unit> fieldApply;

        public ApplyAction(Function0<Unit> fieldApply) {
            super(0);
            this.fieldApply = fieldApply;
        }

        @Override
        public Object invoke() {
            // Runs the wrapped FieldActionDelegate, ignores its result and returns Unit.
            fieldApply.invoke();
            return Unit.INSTANCE;
        }
    }

    static {
        // The array positions fix the indexes that every getter and setter uses. Reordering them
        // would hand a delegate another property's reference.
        KProperty[] properties = new KProperty[5];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ProfileEditPresenter.class), "forbidSearch", "getForbidSearch()Ljava/lang/Boolean;"));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ProfileEditPresenter.class), "showAllNotifications", "getShowAllNotifications()Ljava/lang/Boolean;"));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ProfileEditPresenter.class), "languageId", "getLanguageId()Ljava/lang/Integer;"));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ProfileEditPresenter.class), "textSizeIncrease", "getTextSizeIncrease()Ljava/lang/Boolean;"));
        properties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ProfileEditPresenter.class), "darkTheme", "getDarkTheme()Ljava/lang/Boolean;"));
        delegatedProperties = properties;
    }

    public ProfileEditPresenter(SettingsScreen mvpView) {
        this.mvpView = mvpView;
        this.view = mvpView;
        // The model is created first because every field below is seeded from it, and it receives
        // this presenter.
        this.model = new ProfileSettingsPresenter(this);
        // Mask 2 in this constructor call leaves each field's state at EditableUserSettings'
        // default.
        this.emailField = new EditableUserSettings(((ProfileSettingsPresenter) this.model).lastName, null, 2);
        this.userNameField = new EditableUserSettings(((ProfileSettingsPresenter) this.model).userName, null, 2);
        this.firstNameField = new EditableUserSettings(((ProfileSettingsPresenter) this.model).nickname, null, 2);
        this.lastNameField = new EditableUserSettings(((ProfileSettingsPresenter) this.model).avatarUrl, null, 2);
        this.updateTime = ((AppResourceAccess) this.model).getLastUpdateTime();
        Boolean forbidSearch = ((ProfileSettingsPresenter) this.model).isVerified;
        // The same model value goes in as both initialValue and the observed start value.
        // Constructing an ObservableProperty does not call beforeChange, so this works while
        // selectionSettings is still null.
        this.forbidSearchDelegate = new ForbidSearchDelegate(forbidSearch, forbidSearch, this);
        Boolean showAllNotifications = ((ProfileSettingsPresenter) this.model).isSearchHidden;
        this.showAllNotificationsDelegate = new ShowAllNotificationsDelegate(showAllNotifications, showAllNotifications, this);
        Integer languageId = ((ProfileSettingsPresenter) this.model).themeId;
        this.languageIdDelegate = new LanguageIdDelegate(languageId, languageId, this);
        Boolean textSizeIncrease = ((ProfileSettingsPresenter) this.model).isPushEnabled;
        this.textSizeIncreaseDelegate = new TextSizeIncreaseDelegate(textSizeIncrease, textSizeIncrease, this);
        Boolean darkTheme = ((ProfileSettingsPresenter) this.model).isLargeText;
        this.darkThemeDelegate = new DarkThemeDelegate(darkTheme, darkTheme, this);
        this.stayAlive = ((ProfileSettingsPresenter) this.model).isEmailVisible;
        this.additionalOption = ((ProfileSettingsPresenter) this.model).isPasswordProtected;
        // Reads back through the delegates so the selection starts equal to what they hold.
        Integer currentLanguageId = getLanguageId();
        Boolean currentTextSizeIncrease = this.textSizeIncreaseDelegate.getValue(this, delegatedProperties[3]);
        Boolean currentDarkTheme = this.darkThemeDelegate.getValue(this, delegatedProperties[4]);
        Boolean currentShowAllNotifications = this.showAllNotificationsDelegate.getValue(this, delegatedProperties[1]);
        Boolean currentForbidSearch = getForbidSearch();
        // A null toggle becomes false, and the language counts as selected only when its id is 1,
        // so an id of 0 or null gives false. The model's load() is called after this, once every
        // field is assigned.
        this.selectionSettings = new UserSelectionSettings(
                currentLanguageId != null && currentLanguageId.intValue() == 1,
                currentTextSizeIncrease == null ? false : currentTextSizeIncrease.booleanValue(),
                currentDarkTheme == null ? false : currentDarkTheme.booleanValue(),
                currentShowAllNotifications == null ? false : currentShowAllNotifications.booleanValue(),
                currentForbidSearch == null ? false : currentForbidSearch.booleanValue());
        ((ProfileSettingsPresenter) this.model).load();
    }

    /**
     * Validates one field. A server error or a failed check counts as an error; a changed valid
     * field queues its apply action and is marked as edited.
     */
    public static final EditableUserSettings validateField(Ref.IntRef errorCount, List<Function0<Unit>> actionsList,
            EditableUserSettings checkField, Function0<Boolean> getAndCheck, Function0<Unit> fieldApply) {
        // A field already marked ERROR_SERVER counts as an error and comes back unchanged, without
        // running its check. It keeps blocking saves until an edit replaces it with state EDITED.
        if (checkField.state == SaveState.ERROR_SERVER) {
            errorCount.element++;
            return checkField;
        }
        // A null result means unchanged: NO_CHANGES, nothing queued, no error. TRUE queues the
        // apply and marks the field EDITED. FALSE adds an error and marks it ERROR_FORMAT, with
        // any message already shown by the check.
        Boolean checked = getAndCheck.invoke();
        EditableUserSettings result;
        if (checked == null) {
            result = EditableUserSettings.copy$default(checkField, null, SaveState.NO_CHANGES, 1);
        } else if (Intrinsics.areEqual(checked, Boolean.TRUE)) {
            // This only queues the action; checkChangedFields runs the queue later, and only if
            // the total error count is zero.
            actionsList.add(new ApplyAction(fieldApply));
            result = EditableUserSettings.copy$default(checkField, null, SaveState.EDITED, 1);
        } else {
            // Any non-null Boolean equals TRUE or FALSE, so this throw is not reached.
            if (!Intrinsics.areEqual(checked, Boolean.FALSE)) {
                throw new NoWhenBranchMatchedException();
            }
            errorCount.element++;
            result = EditableUserSettings.copy$default(checkField, null, SaveState.ERROR_FORMAT, 1);
        }
        return result;
    }

    @Override
    public Boolean getShowAllNotifications() {
        return this.showAllNotificationsDelegate.getValue(this, delegatedProperties[1]);
    }

    @Override
    public void onBlackListClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openBlackList();
        }
    }

    @Override
    public void onFirstNameChanged(String newFirstName) {
        // Replacing the field with state EDITED also clears an earlier ERROR_SERVER mark.
        this.firstNameField = new EditableUserSettings(newFirstName, SaveState.EDITED);
    }

    @Override
    public void onUserNameServerError() {
        // Keeps the user name's text but marks it ERROR_SERVER, so validateField counts it as an
        // error without rechecking until onUserNameChanged replaces it. onLanguageChanged also
        // reposts the message while the state holds.
        this.userNameField = EditableUserSettings.copy$default(this.userNameField, null, SaveState.ERROR_SERVER, 1);
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.runOnUiThread(new NicknameExistsRunnable(this));
        }
    }

    @Override
    public void onEmailChanged(String newEmail) {
        // A new EDITED holder also drops any ERROR_SERVER mark on the e-mail.
        this.emailField = new EditableUserSettings(newEmail, SaveState.EDITED);
    }

    @Override
    public Boolean getForbidSearch() {
        return this.forbidSearchDelegate.getValue(this, delegatedProperties[0]);
    }

    @Override
    public void onUserNameChanged(String newNick) {
        this.userNameField = new EditableUserSettings(newNick, SaveState.EDITED);
    }

    @Override
    public void onSessionsClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openSessions();
        }
    }

    @Override
    public ResourceProvider getModel() {
        return this.model;
    }

    /** A name counts as valid when it is not empty, matches the name rules and has no forbidden spaces. */
    public final boolean isValidName(String fieldValue) {
        // Empty text returns false before either validator runs. The space check receives 4 here
        // for first and last names alike.
        boolean isEmpty = Intrinsics.areEqual(fieldValue, "");
        boolean valid = false;
        if (!isEmpty) {
            if (InputValidator.isValidName(fieldValue) && SpaceValidator.INSTANCE.isValid(4, fieldValue, false)) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void onShowAllNotificationsChanged(boolean showAllNotifications) {
        // The selection must be written before setValue because beforeChange compares against
        // selectionSettings.pushes. Swapping the two lines would veto the change: with pushes
        // false and a new value of true, the set would be rejected.
        this.selectionSettings.pushes = showAllNotifications;
        this.showAllNotificationsDelegate.setValue(this, delegatedProperties[1], showAllNotifications);
        UserProfileView userProfileView = this.model;
        // Without a model the choice is stored locally but not saved.
        if (userProfileView != null) {
            userProfileView.saveShowAllNotifications(showAllNotifications);
        }
    }

    @Override
    public void onSettingsSynced() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            // As with the other model callbacks, the screen work is posted with runOnUiThread.
            settingsScreen.runOnUiThread(new SettingsSyncRunnable(this));
        }
    }

    /** Takes the model's value unless the field is in an error state (ordinals 3 and 4). */
    public final EditableUserSettings updateFieldState(EditableUserSettings editableUserSettings, String text) {
        int ordinal = editableUserSettings.state.ordinal();
        // Ordinals 0 to 2 take the model's text and keep the state (mask 2). Ordinals 3 and 4
        // return the field untouched, keeping the user's text, and any higher ordinal throws
        // NoWhenBranchMatchedException.
        if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
            if (ordinal != 3 && ordinal != 4) {
                throw new NoWhenBranchMatchedException();
            }
        } else {
            editableUserSettings = EditableUserSettings.copy$default(editableUserSettings, text, null, 2);
        }
        return editableUserSettings;
    }

    @Override
    public void onLanguageClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openLanguageSelection();
        }
    }

    @Override
    public void logout() {
        SettingsScreen settingsScreen = this.mvpView;
        // Each step is guarded separately, so without a screen only the stay-alive update and the
        // sticky-event removal run.
        Context context = settingsScreen == null ? null : settingsScreen.getContext();
        if (context != null) {
            context.stopService(new Intent(context, MyFirebaseMessagingService.class));
        }
        if (this.mvpView != null) {
            this.mvpView.cancelNotifications();
        }
        Boolean stayAliveEnabled = this.stayAlive;
        // A null stayAlive counts as enabled, so the stay-alive service is also updated with false
        // in that case.
        if (stayAliveEnabled == null ? true : stayAliveEnabled.booleanValue()) {
            StayAliveManager.INSTANCE.updateService(false, true);
        }
        // All sticky EventBus events are removed before the session is cleared, and the screen
        // finishes with result code 110.
        EventBus.getDefault().removeAllStickyEvents();
        if (this.mvpView != null) {
            this.mvpView.clearSession();
        }
        if (this.mvpView != null) {
            this.mvpView.setResult(110);
        }
        if (this.mvpView != null) {
            this.mvpView.finishScreen();
        }
    }

    @Override
    public void onAdditionalOptionChanged(boolean enabled) {
        // Stored directly; no selection check applies to this flag.
        this.additionalOption = enabled;
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveAdditionalOption(enabled);
        }
    }

    @Override
    public Integer getLanguageId() {
        return this.languageIdDelegate.getValue(this, delegatedProperties[2]);
    }

    @Override
    public void onChangePasswordClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openChangePassword();
        }
    }

    @Override
    public Boolean getStayAlive() {
        return this.stayAlive;
    }

    @Override
    public void onDataRefreshed() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.runOnUiThread(new SettingsDataRefreshRunnable(this));
        }
    }

    @Override
    public void onSupportClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openSupport();
        }
    }

    @Override
    public void onStayAliveChanged(boolean enabled) {
        this.stayAlive = enabled;
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveStayAlive(enabled);
        }
        // The service is updated even when there is no model to save the choice.
        StayAliveManager.INSTANCE.updateService(enabled, true);
    }

    @Override
    public String getEmail() {
        return this.emailField.text;
    }

    @Override
    public void onEmailServerError() {
        this.emailField = EditableUserSettings.copy$default(this.emailField, null, SaveState.ERROR_SERVER, 1);
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.runOnUiThread(new EmailExistsRunnable(this));
        }
    }

    @Override
    public long getUserId() {
        UserProfileView userProfileView = this.model;
        // Returns 0 when there is no model or the model reports no id.
        Long userId = userProfileView == null ? null : userProfileView.getUserId();
        if (userId == null) {
            return 0L;
        }
        return userId.longValue();
    }

    @Override
    public String getFirstName() {
        return this.firstNameField.text;
    }

    @Override
    public void onUpdateResult(ResultStatus updateResultNotificationType, UserField field) {
        ResourceProvider resourceProvider = this.model;
        // The update time is read again on every result, and becomes null without a model.
        this.updateTime = resourceProvider == null ? null : Long.valueOf(resourceProvider.getLastUpdateTime());
        UserProfileView userProfileView = this.model;
        // Field ordinals 0 to 3 refresh the e-mail, user name, first and last name, 5 refreshes
        // all four, and any other ordinal refreshes none.
        switch (field.ordinal()) {
            case 0:
                this.emailField = updateFieldState(this.emailField, userProfileView == null ? null : userProfileView.getEmail());
                break;
            case 1:
                this.userNameField = updateFieldState(this.userNameField, userProfileView == null ? null : userProfileView.getUserName());
                break;
            case 2:
                this.firstNameField = updateFieldState(this.firstNameField, userProfileView == null ? null : userProfileView.getFirstName());
                break;
            case 3:
                this.lastNameField = updateFieldState(this.lastNameField, userProfileView == null ? null : userProfileView.getLastName());
                break;
            case 5:
                this.emailField = updateFieldState(this.emailField, userProfileView == null ? null : userProfileView.getEmail());
                this.userNameField = updateFieldState(this.userNameField, userProfileView == null ? null : userProfileView.getUserName());
                this.firstNameField = updateFieldState(this.firstNameField, userProfileView == null ? null : userProfileView.getFirstName());
                this.lastNameField = updateFieldState(this.lastNameField, userProfileView == null ? null : userProfileView.getLastName());
                break;
            default:
                break;
        }
        // The model's toggles are pushed back through the delegates, and each set is accepted only
        // if it equals the matching selectionSettings flag. With hideInSearch true, a reported
        // false is dropped and forbidSearch keeps its value.
        Boolean forbidSearch = userProfileView == null ? null : Boolean.valueOf(userProfileView.isForbidSearch());
        this.forbidSearchDelegate.setValue(this, delegatedProperties[0], forbidSearch);
        Boolean showAllNotifications = userProfileView != null ? Boolean.valueOf(userProfileView.isShowAllNotifications()) : null;
        this.showAllNotificationsDelegate.setValue(this, delegatedProperties[1], showAllNotifications);
        // The result display goes to the UI thread, while hideProgress is called directly right
        // after posting.
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.runOnUiThread(new UpdateResultRunnable(updateResultNotificationType, this));
        }
        if (this.mvpView != null) {
            this.mvpView.hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 4 with result 104 is handled; any other pair is ignored.
        if (requestCode == 4 && resultCode == 104) {
            SettingsScreen settingsScreen = this.mvpView;
            if (settingsScreen != null) {
                settingsScreen.showMessage(settingsScreen.loadString("fileUploadingProcess"), 0);
            }
            // checkNotNull throws if the intent is missing, and the upload file path comes from
            // its URL_AVATAR extra.
            Intrinsics.checkNotNull(intent);
            String stringExtra = intent.getStringExtra("URL_AVATAR");
            File file = new File(stringExtra);
            UserProfileView userProfileView = this.model;
            if (userProfileView != null) {
                userProfileView.uploadAvatar(file);
            }
        }
    }

    @Override
    public boolean isDataLoaded() {
        UserProfileView userProfileView = this.model;
        // Reports false when there is no model.
        return userProfileView == null ? false : userProfileView.isDataLoaded();
    }

    @Override
    public void refreshAvatar() {
        SettingsScreen settingsScreen = this.mvpView;
        // Posted to the UI thread only when KoinHolder.isContextAlive returns true. Without a screen, KoinHolder.isContextAlive receives
        // null.
        if (KoinHolder.isContextAlive(settingsScreen == null ? null : settingsScreen.getContext())) {
            if (this.mvpView != null) {
                this.mvpView.runOnUiThread(new FileDownloadCompleteRunnable(this));
            }
        }
    }

    @Override
    public Boolean getTextSizeIncrease() {
        return this.textSizeIncreaseDelegate.getValue(this, delegatedProperties[3]);
    }

    @Override
    public void onForbidSearchChanged(boolean forbidSearch) {
        // The selection is written before setValue, since beforeChange compares against
        // selectionSettings.hideInSearch.
        this.selectionSettings.hideInSearch = forbidSearch;
        this.forbidSearchDelegate.setValue(this, delegatedProperties[0], forbidSearch);
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveForbidSearch(forbidSearch);
        }
    }

    @Override
    public void onBackClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.closeScreen();
        }
    }

    @Override
    public void loadAvatar(SimpleDraweeView avatarToolbar) {
        UserProfileView userProfileView = this.model;
        // The contact is null when there is no model and is passed on to showAvatar as it is, with
        // the size read from profile_avatar_size in pixels.
        Contact contact = userProfileView == null ? null : userProfileView.getContact();
        AvatarLoader avatarLoader = AvatarLoader.instance;
        avatarLoader.showAvatar(contact, avatarToolbar, avatarLoader.getDimensionPixels(R.dimen.profile_avatar_size));
    }

    @Override
    public void setTextSizeIncrease(Boolean textSizeIncrease) {
        // A direct set still passes through beforeChange, so a value that differs from
        // selectionSettings.largeText is silently ignored.
        this.textSizeIncreaseDelegate.setValue(this, delegatedProperties[3], textSizeIncrease);
    }

    @Override
    public void onSettingsLoaded() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            // Posts SettingsLogoutRunnable to the UI thread; showSaveButton and onLogoutClicked
            // below also route here.
            settingsScreen.runOnUiThread(new SettingsLogoutRunnable(this));
        }
    }

    @Override
    public Koin getKoin() {
        // Returns the global Koin instance, through which the check references and the avatar
        // handler look up AppSettings and CacheCleaner on each call.
        return KoinJavaComponent.getKoin();
    }

    @Override
    public String getUserName() {
        return this.userNameField.text;
    }

    @Override
    public void onAvatarClick() {
        UserProfileView userProfileView = this.model;
        // The storage permission state can be read only when a model exists.
        PermissionState permissionState = userProfileView == null
                ? null
                : userProfileView.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE");
        // The picker opens when a state exists and is not DENY_ALL_TIME. A null state, meaning no
        // model, or DENY_ALL_TIME requests storage permission instead.
        if (permissionState != null && permissionState != PermissionState.DENY_ALL_TIME) {
            if (this.mvpView != null) {
                this.mvpView.openAvatarPicker();
            }
        } else {
            if (this.mvpView != null) {
                this.mvpView.requestStoragePermission();
            }
        }
    }

    @Override
    public void release() {
        ResourceProvider resourceProvider = this.model;
        if (resourceProvider != null) {
            // Releasing is left to the model, and nothing happens without one.
            resourceProvider.release();
        }
    }

    @Override
    public void onLanguageChanged(boolean languageSelected) {
        // The selection is set first, so the delegate then receives 1 or 0, the only ids
        // LanguageIdDelegate accepts, each only when it agrees with englishLanguage.
        this.selectionSettings.englishLanguage = languageSelected;
        Integer languageId = languageSelected ? 1 : 0;
        this.languageIdDelegate.setValue(this, delegatedProperties[2], languageId);
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveLanguage(languageSelected);
        }
        // Runs a full update cycle with UserField.OTHER, which refreshes the update time and the
        // search and notification toggles, posts the result display and hides progress.
        onUpdateResult(ResultStatus.INTERNAL, UserField.OTHER);
        // After that cycle, any field still in ERROR_SERVER has its exists message posted again.
        if (this.emailField.state == SaveState.ERROR_SERVER) {
            if (this.mvpView != null) {
                this.mvpView.runOnUiThread(new EmailExistsRunnable(this));
            }
        }
        if (this.userNameField.state == SaveState.ERROR_SERVER) {
            if (this.mvpView != null) {
                this.mvpView.runOnUiThread(new NicknameExistsRunnable(this));
            }
        }
    }

    @Override
    public void checkChangedFields() {
        // Does nothing without a screen or model.
        if (this.mvpView != null && this.model != null) {
            // All four fields are validated in e-mail, user name, first name, last name order,
            // even after an error, so each failing field shows its own message and gets its new
            // state.
            ArrayList<Function0<Unit>> actionsList = new ArrayList<>();
            Ref.IntRef errorCount = new Ref.IntRef();
            this.emailField = validateField(errorCount, actionsList, this.emailField, new CheckEmailReference(this), new FieldActionDelegate(0, this));
            this.userNameField = validateField(errorCount, actionsList, this.userNameField, new CheckUserNameReference(this), new FieldActionDelegate(1, this));
            this.firstNameField = validateField(errorCount, actionsList, this.firstNameField, new CheckFirstNameReference(this), new FieldActionDelegate(2, this));
            this.lastNameField = validateField(errorCount, actionsList, this.lastNameField, new CheckLastNameReference(this), new FieldActionDelegate(3, this));
            // Saving is all or nothing: a valid new e-mail plus a user name cleared to empty gives
            // one error, so the e-mail action is dropped even though the e-mail field is now
            // EDITED.
            if (errorCount.element == 0) {
                for (Function0<Unit> action : actionsList) {
                    action.invoke();
                }
            } else {
                this.mvpView.showValidationErrors();
            }
        }
    }

    @Override
    public void onLastNameChanged(String newLastName) {
        // As with the other text fields, state EDITED clears an ERROR_SERVER mark.
        this.lastNameField = new EditableUserSettings(newLastName, SaveState.EDITED);
    }

    @Override
    public void onAboutClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openAbout();
        }
    }

    @Override
    public void onStop() {
        // Pairs with onStart; after this no events reach the @Subscribe handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setLanguageId(Integer languageId) {
        // Accepted only as 1 with englishLanguage set or 0 without; any other value, null
        // included, is ignored.
        this.languageIdDelegate.setValue(this, delegatedProperties[2], languageId);
    }

    @Override
    public void onDeleteAccountClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openDeleteAccount();
        }
    }

    /**
     * EventBus picks among the three onNewMessage overloads by the event's parameter type.
     */
    @Subscribe
    public final void onNewMessage(OnAvatarUploaded event) {
        SettingsScreen settingsScreen = this.mvpView;
        Contact contact = null;
        // The cache is cleared only when a screen exists, since the cleaner is given its context.
        if (settingsScreen != null) {
            CacheCleaner cacheCleaner = (CacheCleaner) getKoin().get(Reflection.getOrCreateKotlinClass(CacheCleaner.class), null, null);
            Context context = settingsScreen.getContext();
            cacheCleaner.clear(context);
        }
        // The stored avatar version goes up by one, so 3 becomes 4, read and then written through
        // two AppSettings lookups.
        long avatarVersion = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getAvatarVersion() + 1L;
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setAvatarVersion(avatarVersion);
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            contact = userProfileView.getContact();
        }
        if (contact != null) {
            // Points the contact at /uploads/avatars/<id>.jpg, so id 42 gives
            // /uploads/avatars/42.jpg, and posts it in an OnRefreshProfilesLoaded event stamped
            // with the current time.
            contact.setPictureSrc(new StringBuilder("/uploads/avatars/").append(contact.getId()).append(".jpg").toString());
            EventBus.getDefault().post(new OnRefreshProfilesLoaded(System.currentTimeMillis(), CollectionsKt.listOf(contact)));
        }
        // refreshAvatar then posts the redraw, subject to its context check.
        refreshAvatar();
    }

    @Override
    public void onResume() {
        ResourceProvider resourceProvider = this.model;
        if (resourceProvider != null) {
            resourceProvider.onResume();
        }
    }

    @Override
    public void onStart() {
        // EventBus throws when a subscriber that is already registered registers again, so
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onNotificationsClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openNotificationSettings();
        }
    }

    @Override
    public void setDarkTheme(Boolean darkTheme) {
        // Ignored unless the value equals selectionSettings.darkTheme.
        this.darkThemeDelegate.setValue(this, delegatedProperties[4], darkTheme);
    }

    @Override
    public Boolean getDarkTheme() {
        return this.darkThemeDelegate.getValue(this, delegatedProperties[4]);
    }

    @Override
    public void onTextSizeIncreaseChanged(boolean textSizeIncrease) {
        // Unlike dark theme, a text size change also runs an update cycle with UserField.OTHER
        // after saving.
        this.selectionSettings.largeText = textSizeIncrease;
        this.textSizeIncreaseDelegate.setValue(this, delegatedProperties[3], textSizeIncrease);
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveTextSizeIncrease(textSizeIncrease);
        }
        onUpdateResult(ResultStatus.INTERNAL, UserField.OTHER);
    }

    @Override
    public void onDarkThemeChanged(boolean darkTheme) {
        // The selection is written before setValue, since beforeChange compares against
        // selectionSettings.darkTheme.
        this.selectionSettings.darkTheme = darkTheme;
        this.darkThemeDelegate.setValue(this, delegatedProperties[4], darkTheme);
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            userProfileView.saveDarkTheme(darkTheme);
        }
    }

    @Override
    public void refreshProfile() {
        // Any exception from the model's refresh is printed and swallowed, so the caller carries
        // on.
        try {
            UserProfileView userProfileView = this.model;
            if (userProfileView != null) {
                userProfileView.refreshProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean getAdditionalOption() {
        return this.additionalOption;
    }

    @Override
    public void onPrivacyPolicyClick() {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            settingsScreen.openPrivacyPolicy();
        }
    }

    @Override
    public String getLastName() {
        return this.lastNameField.text;
    }

    @Subscribe
    public final void onNewMessage(OnAvatarUploadingFail event) {
        SettingsScreen settingsScreen = this.mvpView;
        if (settingsScreen != null) {
            // The failure event itself is handed to the runnable on the UI thread.
            settingsScreen.runOnUiThread(new AvatarUploadFailedRunnable(this, event));
        }
    }

    @Subscribe
    public final void onNewMessage(OnMyProfileLoaded event) {
        UserProfileView userProfileView = this.model;
        if (userProfileView != null) {
            // The loaded profile goes straight to the model on the delivering thread, with no
            // UI-thread hop.
            userProfileView.onProfileLoaded(event.currentUserProfile);
        }
    }

    // The screen's names for the members above (SettingsPresenter as SettingsView and its
    // listeners call it), and the model's replies.
    @Override public ResourceProvider getResourceProvider() { return getModel(); }
    @Override public Boolean isNotificationsOn() { return getShowAllNotifications(); }
    @Override public Boolean isPrivate() { return getForbidSearch(); }
    @Override public Integer getPrivacyLevel() { return getLanguageId(); }
    @Override public Boolean isPushEnabled() { return getTextSizeIncrease(); }
    @Override public Boolean isSynced() { return getDarkTheme(); }
    @Override public Boolean isMuted() { return getStayAlive(); }
    @Override public Boolean isBlocked() { return getAdditionalOption(); }
    @Override public void setFontSize(Integer fontSize) { setLanguageId(fontSize); }
    @Override public void setTwoFactor(Boolean enabled) { setTextSizeIncrease(enabled); }
    @Override public void setSoundOn(Boolean enabled) { setDarkTheme(enabled); }
    @Override public String getBio() { return getFirstName(); }
    @Override public String getStatus() { return getLastName(); }
    /**
     * Returns the user id, or 0 when none is available.
     */
    @Override public long getLastSyncTime() { return getUserId(); }
    @Override public boolean isVerified() { return isDataLoaded(); }
    /**
     * Runs the full onUpdateResult cycle, including the UI-thread post and hideProgress.
     */
    @Override public void bindContact(ResultStatus resultStatus, UserField field) { onUpdateResult(resultStatus, field); }
    @Override public void setDisplayName(String email) { onEmailChanged(email); }
    @Override public void setPhone(String userName) { onUserNameChanged(userName); }
    @Override public void setStatusText(String firstName) { onFirstNameChanged(firstName); }
    @Override public void setBio(String lastName) { onLastNameChanged(lastName); }
    @Override public void setReadMode(boolean forbidSearch) { onForbidSearchChanged(forbidSearch); }
    @Override public void setPushEnabled(boolean showAll) { onShowAllNotificationsChanged(showAll); }
    /**
     * Routes to onLanguageChanged, so it also triggers an update cycle.
     */
    @Override public void setDarkMode(boolean languageSelected) { onLanguageChanged(languageSelected); }
    @Override public void setReadReceipts(boolean textSizeIncrease) { onTextSizeIncreaseChanged(textSizeIncrease); }
    @Override public void setAutoSave(boolean darkTheme) { onDarkThemeChanged(darkTheme); }
    @Override public void setCompactMode(boolean stayAlive) { onStayAliveChanged(stayAlive); }
    @Override public void setVibrate(boolean enabled) { onAdditionalOptionChanged(enabled); }
    /**
     * Runs all four checks and, only if there are no errors, the queued saves.
     */
    @Override public void saveSettings() { checkChangedFields(); }
    /**
     * Shows progress directly on the screen, and is skipped without one.
     */
    @Override public void showLoading() { if (this.mvpView != null) this.mvpView.showProgress(); }
    @Override public void hideLoading() { if (this.mvpView != null) this.mvpView.hideProgress(); }
    @Override public void onPasswordClicked() { onChangePasswordClick(); }
    @Override public void openPhotoPicker() { onAvatarClick(); }
    @Override public void showAvatar() { if (this.mvpView != null) this.mvpView.refresh(); } // a loaded profile redraws; "avatar updated" is for an upload (showPasswordDialog)
    @Override public void showPasswordDialog() { refreshAvatar(); }
    @Override public void refreshView() { onSettingsSynced(); }
    @Override public void reloadData() { onSettingsSynced(); }
    @Override public void showErrorDialog() { onSettingsSynced(); }
    @Override public void showSaveButton() { onSettingsLoaded(); }
    @Override public void onLogoutClicked() { onSettingsLoaded(); }
    @Override public void onResume2() { refreshProfile(); }
    @Override public void onBackPressed() { onBackClick(); }
    @Override public void showContacts() { onBlackListClick(); }
    @Override public void applySettings() { onAboutClick(); }
    @Override public void showDeleteDialog() { onDeleteAccountClick(); }
    @Override public void onDestroy2() { release(); }
    /**
     * Gives 0 without a model, otherwise the model's attachments size.
     */
    @Override public long getCacheSize() { return this.model == null ? 0L : this.model.getAttachmentsSize(); }
}
