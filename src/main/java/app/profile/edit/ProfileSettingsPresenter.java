/*
 * Backs the profile settings screen by keeping the shown profile and settings values in fields.
 * The fields are seeded from AppSettings at construction and replaced as server answers arrive.
 * Each setter first writes its change to a local store such as AppSettings or MessageStore, then
 * sends a one-key JSON object through ChainApi.updateProfile or updateSettings. Answers come back
 * through the shared JsonFunction fields, which parse the result, refresh the fields and notify
 * the optional view; every failure goes to errorCallback. An avatar change starts an upload and
 * waits on EventBus for the matching FileUploadSuccessEvent, and clearSession can lead to
 * logoutAndClearData, which wipes the local account data.
 */
package app.profile.edit;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.async.UiThreads;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.chat.send.TicketSyncOperations;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.core.types.AttachmentType;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.event.model.OnSyncStarted;
import app.filecache.store.FileStore;
import app.membership.CurrentUserProfile;
import app.message.data.MessageStore;
import app.permission.PermissionRequester;
import app.permission.PermissionState;
import app.settings.model.UserField;
import app.security.AppResourceAccess;
import app.session.AuthSession;
import app.session.DoAsyncBlock;
import app.session.SessionCleaner;
import app.settings2.AppSettings;
import app.sync.Syncable;
import app.task.queue.TaskQueue;
import app.ticket.list.state.DraftTicketController;
import app.ticket.loader2.AccountLoader;
import app.transfer.event.FileUploadSuccessEvent;
import app.upload.UploadOptions;
import app.user.event.OnLoginChanged;
import app.user.event.OnMyProfileLoaded;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.KoinComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.json.JSONObject;

/**
 * The fields are public and are also written from the callbacks and from SettingsChangeListener.
 * Every call on view in this class sits behind a null check, so a presenter built with a null view
 * still updates its fields and sends its requests.
 */
public final class ProfileSettingsPresenter extends AppResourceAccess implements UserProfileView, KoinComponent {
    /**
     * Holds AppSettings.getLastName() from construction. Later it holds profile.lastName, or the
     * AppSettings.getAvatarUrl() fallback when that is null. getUserEmail returns this field.
     */
    public String avatarUrl;
    public boolean isEmailVisible;
    public boolean isLargeText;
    public boolean isPasswordProtected;
    /**
     * Seeded from AppSettings.isTextSizeEnabled() and overwritten with settings.txtSize by
     * SettingsChangeListener.
     */
    public boolean isPushEnabled;
    /**
     * Seeded from AppSettings.isSearchHidden(), overwritten with settings.push by
     * SettingsChangeListener, and returned by isDarkMode.
     */
    public boolean isSearchHidden;
    /**
     * Set from profile.hideSearch by applyProfileSettings and returned by isChatEnabled.
     */
    public boolean isVerified;
    /**
     * Holds AppSettings.getEmail() from construction, then profile.email after each applied
     * profile, which may be null. getLanguage returns it.
     */
    public String lastName;
    /**
     * Holds AppSettings.getFirstName() from construction. Later it holds profile.firstName, or the
     * AppSettings.getUserName() fallback when that is null. getPhone returns it.
     */
    public String nickname;
    /**
     * Id returned by uploadFile for the latest avatar upload; onNewMessage ignores success events
     * carrying any other finalSessionId. It stays 0 until setAvatarFile runs.
     */
    public long pendingUploadId;
    /**
     * Holds AppSettings.getLanguageId(); this class assigns it only in the constructor.
     */
    public int themeId;
    public final SettingsPresenter view;
    public String userName;

    /**
     * Shared by profileOperation, settingsCallback and loadProfile: it parses profile answers,
     * applies settings answers and loads the profile.
     */
    public final AccountLoader profileManager = new AccountLoader(false);
    /**
     * Success handler for the hide_search update that setOnlineStatus sends. It refreshes the
     * fields under UserField.OTHER and calls no per-field view method.
     */
    public final JsonFunction hideSearchCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            profileOperation(ProfileSettingsPresenter.this, data, UserField.OTHER);
        }
    };
    /**
     * Success handler for every updateSettings call (locale, theme, push and txtsize). It hands
     * the answer to profileManager.applySettings together with a new SettingsChangeListener, which
     * then updates the fields and the view.
     */
    public final JsonFunction settingsCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            ProfileSettingsPresenter presenter = ProfileSettingsPresenter.this;
            presenter.profileManager.applySettings(data, new SettingsChangeListener(presenter));
        }
    };
    /**
     * Single failure handler shared by all profile and settings requests sent from this class.
     */
    public final JsonCallback errorCallback = new JsonCallback() {
        @Override
        public void onError(JSONObject error) {
            Intrinsics.checkNotNullParameter(error, "error");
            int errorCode = KoinHolder.getJsonParser(ProfileSettingsPresenter.this).getErrorCode(error);
            // Code 3000 calls onInvalidValue and 3008 calls onValueTaken; every code other than
            // 1000 then also calls onRequestFailed. For example, 3000 leads to onInvalidValue
            // followed by onRequestFailed, while 1000 leads to no view call at all.
            if (errorCode != 3000) {
                if (errorCode == 3008) {
                    SettingsPresenter view = ProfileSettingsPresenter.this.view;
                    if (view != null) {
                        view.onValueTaken();
                    }
                }
            } else {
                SettingsPresenter view = ProfileSettingsPresenter.this.view;
                if (view != null) {
                    view.onInvalidValue();
                }
            }
            if (errorCode != 1000) {
                SettingsPresenter view = ProfileSettingsPresenter.this.view;
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        }
    };
    /**
     * Success handler for the username change sent by setUserEmail. After refreshing the fields it
     * posts OnLoginChanged with the username parsed from the answer.
     */
    public final JsonFunction nicknameCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            CurrentUserProfile profile = profileOperation(ProfileSettingsPresenter.this, data, UserField.NICKNAME);
            SettingsPresenter view = ProfileSettingsPresenter.this.view;
            if (view != null) {
                view.onNicknameUpdated();
            }
            KoinHolder.postEvent(this, new OnLoginChanged(profile.username));
        }
    };
    /**
     * Success handler for setStatus's first_name update; it refreshes the fields under
     * UserField.FIRST_NAME, then calls onFirstNameUpdated.
     */
    public final JsonFunction firstNameCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            profileOperation(ProfileSettingsPresenter.this, data, UserField.FIRST_NAME);
            SettingsPresenter view = ProfileSettingsPresenter.this.view;
            if (view != null) {
                view.onFirstNameUpdated();
            }
        }
    };
    /**
     * Success handler for setLanguage's last_name update; it refreshes the fields under
     * UserField.LAST_NAME, then calls onLastNameUpdated.
     */
    public final JsonFunction lastNameCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            profileOperation(ProfileSettingsPresenter.this, data, UserField.LAST_NAME);
            SettingsPresenter view = ProfileSettingsPresenter.this.view;
            if (view != null) {
                view.onLastNameUpdated();
            }
        }
    };
    /**
     * Success handler for setUserPhone's email update; it refreshes the fields under
     * UserField.EMAIL, then calls onEmailUpdated.
     */
    public final JsonFunction emailCallback = new JsonFunction() {
        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            profileOperation(ProfileSettingsPresenter.this, data, UserField.EMAIL);
            SettingsPresenter view = ProfileSettingsPresenter.this.view;
            if (view != null) {
                view.onEmailUpdated();
            }
        }
    };

    /**
     * Seeds every shown field from the AppSettings held by Koin, with one lookup per field, so the
     * screen has values before any server answer. view may be null, and pendingUploadId starts at
     * 0.
     */
    public ProfileSettingsPresenter(SettingsPresenter view) {
        this.view = view;
        this.nickname = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getFirstName();
        this.avatarUrl = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastName();
        this.lastName = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getEmail();
        this.userName = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserName();
        this.isVerified = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isVerified();
        this.isSearchHidden = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isSearchHidden();
        this.themeId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLanguageId();
        this.isPushEnabled = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isTextSizeEnabled();
        this.isLargeText = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isLargeText();
        this.isEmailVisible = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isEmailVisible();
        this.isPasswordProtected = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPasswordProtected();
    }

    /**
     * Parses a profile answer with profileManager and applies it as a SUCCESS update for the given
     * field. It returns the parsed profile so nicknameCallback can read its username.
     */
    public static final CurrentUserProfile profileOperation(ProfileSettingsPresenter presenter, JSONObject data, UserField channelPosition) {
        CurrentUserProfile profile = presenter.profileManager.parseProfile(data);
        presenter.applyProfileSettings(profile, false, channelPosition);
        return profile;
    }

    /**
     * Copies a parsed profile into the fields, then tells the view which field changed.
     * isEmailVerified only chooses the status passed to bindContact: true gives BACKGROUND (used
     * by setTheme and loadProfile), false gives SUCCESS (used for update answers).
     */
    public final void applyProfileSettings(CurrentUserProfile profile, boolean isEmailVerified, UserField channelPosition) {
        // A missing first or last name falls back to AppSettings. If the fallback is also null,
        // the old field value stays, so a partial profile does not blank either name field.
        String str = profile.firstName;
        if (str == null) {
            str = KoinHolder.getAppSettings(this).getUserName();
        }
        String str2 = profile.lastName;
        if (str2 == null) {
            str2 = KoinHolder.getAppSettings(this).getAvatarUrl();
        }
        if (str != null) {
            this.nickname = str;
        }
        if (str2 != null) {
            this.avatarUrl = str2;
        }
        // Email and username are copied without a null check, so a null in the profile clears
        // them.
        this.lastName = profile.email;
        this.userName = profile.username;
        this.isVerified = profile.hideSearch;
        ResultStatus resultStatus = isEmailVerified ? ResultStatus.BACKGROUND : ResultStatus.SUCCESS;
        SettingsPresenter settingsPresenter = this.view;
        if (settingsPresenter == null) {
            return;
        }
        settingsPresenter.bindContact(resultStatus, channelPosition);
    }

    /**
     * Posts OnMuteChanged(!z) only when a view exists and its privacy level equals i. For example,
     * with privacy level 1, i = 1 and z = false, it posts OnMuteChanged(true); with privacy level
     * 0 it posts nothing. The post runs inside a DoAsyncBlock handed to UiThreads.submitWeak along
     * with SessionCleaner.INSTANCE.
     */
    public final void postSettingsEvent(int i, boolean z) {
        SettingsPresenter settingsPresenter = this.view;
        Integer privacyLevel = settingsPresenter == null ? null : settingsPresenter.getPrivacyLevel();
        if (privacyLevel != null && i == privacyLevel.intValue()) {
            SessionCleaner sessionCleaner = SessionCleaner.INSTANCE;
            PostEventAction postEventAction = new PostEventAction(z);
            Intrinsics.checkNotNullParameter(postEventAction, "doAfterComplete");
            UiThreads.submitWeak(sessionCleaner, null, new DoAsyncBlock(postEventAction), 1);
        }
    }

    @Override
    public long getLastSyncTime() {
        // Answers with getUserId(); this class stores no sync time.
        return getUserId();
    }

    @Override
    public String getPhone() {
        return this.nickname;
    }

    @Override
    public String getUserEmail() {
        return this.avatarUrl;
    }

    @Override
    public String getLanguage() {
        return this.lastName;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public boolean isDarkMode() {
        return this.isSearchHidden;
    }

    @Override
    public boolean isChatEnabled() {
        return this.isVerified;
    }

    @Override
    public void setOnlineStatus(boolean status) {
        // AppSettings is changed before the request is sent, and errorCallback does not undo it.
        // The body comes from the boolean's string form, so it reads {"hide_search":true} or
        // {"hide_search":false}.
        try {
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setOnlineStatus(status);
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("hide_search", "key");
            chainApi.updateProfile(new JSONObject("{\"hide_search\":" + status + "}"), this.hideSearchCallback, this.errorCallback);
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from parsing the body, reaches the caller
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setSoundEnabled(enabled);
    }

    @Override
    public void setVibrationEnabled(boolean z) {
        try {
            // true maps to locale EN and value 1, false to RU and value 0. The same 0 or 1 goes to
            // AppSettings.setLanguageId, to MessageStore.setVersion and to postSettingsEvent,
            // where it can post OnMuteChanged(true).
            String str = z ? "EN" : "RU";
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLanguageId(z ? 1 : 0);
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setVersion(z ? 1 : 0);
            postSettingsEvent(z ? 1 : 0, false);
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("locale", "key");
            Intrinsics.checkNotNullParameter(str, "value");
            // The locale is quoted as a JSON string, unlike the boolean and number bodies built by
            // the other setters.
            chainApi.updateSettings(new JSONObject("{\"locale\":\"" + str + "\"}"), this.settingsCallback, this.errorCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setMessagePreview(boolean isLoggedIn) {
        try {
            // Theme number sent to the server: 2 for true, 1 for false. When the answer comes
            // back, SettingsChangeListener turns theme 2 into setSoundOn(true).
            int i = isLoggedIn ? 2 : 1;
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setMessagePreview(isLoggedIn);
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setDarkTheme(isLoggedIn);
            SettingsPresenter settingsPresenter = this.view;
            if (settingsPresenter != null) {
                // The view is told before the request is sent, without waiting for the answer.
                settingsPresenter.onLogoutClicked();
            }
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("theme", "key");
            chainApi.updateSettings(new JSONObject("{\"theme\":" + i + "}"), this.settingsCallback, this.errorCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setAutoDownload(boolean z) {
        try {
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setAutoDownload(z);
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("push", "key");
            // The value passed to setAutoDownload goes out under the push key. The answer's
            // settings.push is later copied into isSearchHidden.
            chainApi.updateSettings(new JSONObject("{\"push\":" + z + "}"), this.settingsCallback, this.errorCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setReadReceipts(boolean z) {
        try {
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setReadReceipts(z);
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("txtsize", "key");
            // Sent under the txtsize key; the answer's txtSize ends up in isPushEnabled and in the
            // view's setTwoFactor.
            chainApi.updateSettings(new JSONObject("{\"txtsize\":" + z + "}"), this.settingsCallback, this.errorCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setTheme(CurrentUserProfile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        // Applies an already parsed profile as a BACKGROUND update with UserField.UNKNOWN; nothing
        // is sent to the server.
        applyProfileSettings(profile, true, UserField.UNKNOWN);
    }

    @Override
    public void setUserEmail(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // A JSONObject built from a Map escapes the value itself and declares no checked
        // exception, so this setter needs no try block. The answer goes to nicknameCallback.
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        JSONObject object = new JSONObject(map);
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateProfile(object, this.nicknameCallback, this.errorCallback);
    }

    @Override
    public void setUserPhone(String email) {
        try {
            Intrinsics.checkNotNullParameter(email, "email");
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNullParameter("email", "key");
            Intrinsics.checkNotNullParameter(email, "value");
            // put declares JSONException, which is why this setter has a try block.
            chainApi.updateProfile(new JSONObject().put("email", email), this.emailCallback, this.errorCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setStatus(String firstName) {
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        Map<String, String> map = new HashMap<>();
        // Sent as first_name, with the answer going to firstNameCallback.
        map.put("first_name", firstName);
        JSONObject object = new JSONObject(map);
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateProfile(object, this.firstNameCallback, this.errorCallback);
    }

    @Override
    public void setLanguage(String lastName) {
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Map<String, String> map = new HashMap<>();
        // Sent as last_name, with the answer going to lastNameCallback.
        map.put("last_name", lastName);
        JSONObject object = new JSONObject(map);
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateProfile(object, this.lastNameCallback, this.errorCallback);
    }

    @Override
    public void setAvatarFile(File avatarFile) {
        Intrinsics.checkNotNullParameter(avatarFile, "avatarFile");
        Objects.requireNonNull(UploadOptions.CREATOR);
        UploadOptions uploadOptions = new UploadOptions(true, -1L, false);
        // greenrobot EventBus refuses to register the same subscriber twice, so a second call
        // while an upload is pending keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Uri uri = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).toContentUri(avatarFile);
        // The returned id replaces any earlier one. If two uploads overlap, only the later
        // upload's success is handled, and the registration ends with it.
        this.pendingUploadId = ((TicketSyncOperations) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null)).uploadFile(uri, uploadOptions);
    }

    @Override
    public void clearSession() {
        // There are three outcomes. A closed session only calls onBackPressed. An open session
        // with no token logs out at once. An open session with a token first asks the server to
        // clear the token, logs out only on success and otherwise calls onBackPressed.
        if (((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isOpen()) {
            String sessionToken = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getGsmToken();
            // A null or empty token skips the server call.
            if (sessionToken != null && sessionToken.length() > 0) {
                ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                        .clearFcmToken(getUserId(), sessionToken, new JsonFunction() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        ProfileSettingsPresenter.this.logoutAndClearData();
                    }
                }, new JsonCallback() {
                    @Override
                    public void onError(JSONObject error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        SettingsPresenter view = ProfileSettingsPresenter.this.view;
                        if (view == null) {
                            return;
                        }
                        view.onBackPressed();
                    }
                });
                return;
            }
            logoutAndClearData();
            return;
        }
        SettingsPresenter settingsPresenter = this.view;
        if (settingsPresenter == null) {
            return;
        }
        settingsPresenter.onBackPressed();
    }

    public final void logoutAndClearData() {
        // The id is read before anything is cleared, and it is the value later stored by
        // setLoggedOutUserId.
        long userId = getUserId();
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).dropAllTables();
        EventBus.getDefault().post(new OnSyncStarted());
        ((Syncable) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Syncable.class), null, null)).stop();
        TaskQueue taskQueueOf = KoinHolder.getTaskQueue(this);
        taskQueueOf.reset();
        AuthSession.INSTANCE.reset();
        taskQueueOf.flush();
        taskQueueOf.clearAll();
        DraftTicketController.INSTANCE.loadDrafts();
        AppSettings settingsOf = KoinHolder.getAppSettings(this);
        settingsOf.setLoggedIn(false);
        settingsOf.setPresentationShown(true);
        settingsOf.setLoggedOutUserId(userId);
        ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).flush();
        ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).clear();
        ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).clear();
        ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).clear();
        ((UploadingAttachmentRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(UploadingAttachmentRepository.class), null, null)).deleteAllUploadingAttachments();
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).close();
        DraftTicketController.INSTANCE.clearAll();
        SettingsPresenter settingsPresenter = this.view;
        if (settingsPresenter != null) {
            // reloadData and showSaveButton run only when a view is attached; the local data is
            // cleared either way.
            settingsPresenter.reloadData();
        }
        SettingsPresenter settingsPresenter2 = this.view;
        if (settingsPresenter2 == null) {
            return;
        }
        settingsPresenter2.showSaveButton();
    }

    @Override
    public void setNotificationsEnabled(boolean notificationsEnabled) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setNotificationsEnabled(notificationsEnabled);
    }

    @Override
    public PermissionState getPermissionState(String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "permissionName");
        return ((PermissionRequester) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).checkPermissionState(permissionName);
    }

    @Override
    public Contact getContact() {
        return KoinHolder.getDatabaseService(this).findContactById(getUserId());
    }

    @Override
    public boolean isLoggedIn() {
        return KoinHolder.getAppSettings(this).isLargeText();
    }

    @Override
    public long getAttachmentsSize() {
        // Sums the stored sizes of five attachment types: Image, Video, Audio, Document and
        // EncryptedDraft. For example, sizes of 10, 20, 0, 5 and 1 give 36. The additions are done
        // on long values.
        long attachmentSize = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Image);
        long attachmentSize2 = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Video) + attachmentSize;
        long attachmentSize3 = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Audio) + attachmentSize2;
        long attachmentSize4 = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Document) + attachmentSize3;
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.EncryptedDraft) + attachmentSize4;
    }

    @Subscribe
    public final void onNewMessage(FileUploadSuccessEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only the avatar upload started by this presenter is handled
        if (event.finalSessionId != this.pendingUploadId) {
            return;
        }
        // The attachment is kept in the uploading repository, and the current user's contact
        // picture is pointed at its server source.
        UploadingAttachment uploadingAttachment = event.resultAttach;
        KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(uploadingAttachment);
        Contact contact = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findContactById(((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentUserId());
        // If no contact exists for the current user id, nothing is written to contacts, but the
        // view is still told and the subscription still ends.
        if (contact != null) {
            contact.setPictureSrc(uploadingAttachment.getServerSource());
            ArrayList<Contact> arrayList = new ArrayList<>();
            arrayList.add(contact);
            ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceContacts(arrayList);
        }
        SettingsPresenter settingsPresenter = this.view;
        if (settingsPresenter != null) {
            settingsPresenter.showPasswordDialog();
        }
        // The subscription ends only after the matching success, so the next avatar upload must go
        // through setAvatarFile to register again. An event with another id leaves the
        // registration in place.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // An upload that failed or never ended sent no success: the screen's release lets go here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadProfile() {
        // Only onProfileLoaded acts; nickname changes and errors are received and ignored.
        this.profileManager.loadProfile(new AccountLoader.ProfileCallback() {
            @Override
            public void onNicknameChanged(String oldNick, String newNick) {
                Intrinsics.checkNotNullParameter(oldNick, "oldNick");
                Intrinsics.checkNotNullParameter(newNick, "newNick");
            }

            @Override
            public void onProfileLoaded(CurrentUserProfile profile) {
                Intrinsics.checkNotNullParameter(profile, "profile");
                // The profile is applied as a BACKGROUND update with UserField.UNKNOWN; then the
                // view shows the avatar and OnMyProfileLoaded announces the profile.
                ProfileSettingsPresenter.this.applyProfileSettings(profile, true, UserField.UNKNOWN);
                SettingsPresenter view = ProfileSettingsPresenter.this.view;
                if (view != null) {
                    view.showAvatar();
                }
                KoinHolder.postEvent(this, new OnMyProfileLoaded(profile));
            }

            @Override
            public void onError(int i) {
            }
        });
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no check and the original Throwable is thrown as is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
