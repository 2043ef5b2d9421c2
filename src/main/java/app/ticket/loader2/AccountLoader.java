/*
 * Fetches the signed-in account's profile and settings through ChainApi and copies the returned
 * JSON into local storage. loadProfile and loadSettings each wrap a success handler and an error
 * handler around one request. The success handlers call parseProfile or applySettings, which write
 * into AppSettings, MessageStore and, for profiles, the contact and public-key tables, and then
 * report through the caller's callback. Server error JSON is turned into an integer code by the
 * shared JSON parser, and any exception raised while handling a success reply is reported as -100.
 * Services are looked up from Koin on every use rather than held in fields.
 */
package app.ticket.loader2;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.event.model.OnConnectionChanged;
import app.membership.CurrentUserProfile;
import app.membership.CurrentUserSettings;
import app.message.data.MessageStore;
import app.settings2.AppSettings;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AccountLoader implements KoinComponent {

    /**
     * Receives profile results; onNicknameChanged fires only after onProfileLoaded, and only when
     * the stored user name differs from the fetched one.
     */
    public interface ProfileCallback {
        void onProfileLoaded(CurrentUserProfile carrier);
        void onNicknameChanged(String oldNick, String newNick);
        void onError(int error);
    }

    /**
     * Receives settings results; onThemeChanged fires before onSettingsLoaded, and only when a
     * non-empty locale came back and the new value differs from the stored theme.
     */
    public interface SettingsCallback {
        void onSettingsLoaded(CurrentUserSettings carrier);
        void onThemeChanged(int oldTheme, int newTheme);
        void onError(int error);
    }

    /**
     * When true, parseProfile also writes the current user as a Contact row; public keys and
     * settings are written either way.
     */
    public final boolean saveContacts;

    public AccountLoader(boolean saveContacts) {
        this.saveContacts = saveContacts;
    }

    /**
     * Each getter resolves the service from the global Koin container at call time, so every call
     * in parseProfile and applySettings reaches whatever instance Koin currently holds.
     */
    public final DatabaseService getDatabaseService() {
        return (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
    }

    public final AppSettings getSettingsStore() {
        return (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
    }

    public final MessageStore getLocalStore() {
        return (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
    }

    public final void loadProfile(ProfileCallback callback) {
        JsonFunction onSuccess = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                try {
                    // Read before parseProfile, because parseProfile overwrites the stored user
                    // name with the fetched one and the comparison below would then never see a
                    // change.
                    String oldNickname = getSettingsStore().getUserName();
                    CurrentUserProfile profile = parseProfile(data);
                    if (callback != null) {
                        callback.onProfileLoaded(profile);
                    }
                    String newNickname = profile.username;
                    // If the stored name is null and differs from the new one, the not-null check
                    // below throws and the catch reports -100 instead of a nickname change.
                    if (!Intrinsics.areEqual(oldNickname, newNickname) && callback != null) {
                        Intrinsics.checkNotNullExpressionValue(oldNickname, "oldNickname");
                        callback.onNicknameChanged(oldNickname, newNickname);
                    }
                } catch (Exception exc) {
                    // Any exception from parsing, storage writes or the caller's own callback
                    // lands here as code -100, and the profile may already have been partly
                    // stored.
                    if (callback != null) {
                        callback.onError(-100);
                    }
                }
            }
        };
        JsonCallback onError = new JsonCallback() {

            @Override
            public void onError(JSONObject error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The error code is read from the server's error JSON by the shared parser.
                int errorCode = KoinHolder.getJsonParser(AccountLoader.this).getErrorCode(error);
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
        // Nothing is returned; results arrive only through the two handlers above.
        ChainApi chainApi = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        chainApi.loadProfile(onSuccess, onError);
    }

    public final void loadSettings(SettingsCallback callback) {
        JsonFunction onSuccess = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                try {
                    // applySettings both stores the values and calls the callback, so a throw from
                    // the callback's own methods is also reported as -100.
                    applySettings(data, callback);
                } catch (Exception exc) {
                    if (callback != null) {
                        callback.onError(-100);
                    }
                }
            }
        };
        JsonCallback onError = new JsonCallback() {

            @Override
            public void onError(JSONObject error) {
                Intrinsics.checkNotNullParameter(error, "error");
                int errorCode = KoinHolder.getJsonParser(AccountLoader.this).getErrorCode(error);
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
        ChainApi chainApi = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        chainApi.loadSettings(onSuccess, onError);
    }

    /**
     * Builds a CurrentUserProfile from the server JSON and persists it. The order is public key,
     * then the optional contact row, then AppSettings fields, with emailConfirmed compared against
     * its stored value before being overwritten.
     */
    public final CurrentUserProfile parseProfile(JSONObject jsonProfile) {
        Intrinsics.checkNotNullParameter(jsonProfile, "jsonProfile");
        // The current user's id from MessageStore keys both the public-key row and the contact
        // row.
        long chatId = getLocalStore().getCurrentUserId();
        Intrinsics.checkNotNullParameter(jsonProfile, "jsonObject");
        String email = jsonProfile.optString("email");
        String username = jsonProfile.optString("username");
        String avatar = jsonProfile.optString("avatar");
        // These three use getStringOrNull, so absent keys stay null, whereas email, username and
        // avatar use optString and become empty strings when missing.
        String publicKey = KoinHolder.getStringOrNull(jsonProfile, "publish_key");
        String firstName = KoinHolder.getStringOrNull(jsonProfile, "first_name");
        String lastName = KoinHolder.getStringOrNull(jsonProfile, "last_name");
        int category = jsonProfile.optInt("category");
        long updateTimestamp = jsonProfile.optLong("update_date");
        // A missing key_upload defaults to -1 and is multiplied by 1000 when the profile is built,
        // so for example 1700 becomes 1700000 and the default becomes -1000.
        long keyUpload = jsonProfile.optLong("key_upload", -1L);
        // A missing hide_email or hide_search falls back to the value already stored in
        // AppSettings, so an omitted flag keeps its current setting when written back below.
        boolean hideEmail = jsonProfile.optBoolean("hide_email", ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isHideEmail());
        boolean hideSearch = jsonProfile.optBoolean("hide_search", ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isForbidSearch());
        int superadmin = jsonProfile.optInt("superadmin", 0);
        boolean emailConfirmed = jsonProfile.optBoolean("email_confirmed", true);
        Intrinsics.checkNotNullExpressionValue(email, "email");
        Intrinsics.checkNotNullExpressionValue(username, "userName");
        Intrinsics.checkNotNullExpressionValue(avatar, "avatar");
        CurrentUserProfile profile = new CurrentUserProfile(email, username, avatar, publicKey, firstName, lastName, category, keyUpload * 1000, hideEmail, hideSearch, updateTimestamp, superadmin, emailConfirmed);
        String keyValue = profile.publicKey;
        // A key counts as present only when it is non-null, non-empty and not the literal text
        // "null"; for example, "null" from the server stores no key and marks the contact as
        // keyless.
        boolean hasKey = keyValue != null && keyValue.length() > 0 && !Intrinsics.areEqual(keyValue, "null");
        if (hasKey) {
            DatabaseService databaseService = getDatabaseService();
            PublicPGPKey[] pgpKeyArr = new PublicPGPKey[1];
            String publicKeyValue = profile.publicKey;
            pgpKeyArr[0] = new PublicPGPKey(chatId, publicKeyValue);
            databaseService.insertOrReplacePublicKeys(pgpKeyArr);
        }
        if (saveContacts) {
            Contact loadContact = getDatabaseService().findContactById(chatId);
            Contact contact = new Contact(chatId, profile.username, profile.email, profile.avatar, hasKey);
            if (loadContact != null) {
                // An existing contact's freshness is kept: both timestamps of the new row take the
                // larger of the old request time and update time, so old values 50 and 80 give 80
                // for both.
                long max = Math.max(loadContact.getLastUpdateRequestTimestamp(), loadContact.getUpdateDate());
                contact.setUpdateDate(max);
                contact.setLastUpdateRequestTimestamp(max);
            }
            contact.setFirstName(profile.firstName);
            contact.setLastName(profile.lastName);
            contact.setPublicKey(profile.publicKey);
            getDatabaseService().insertOrReplaceContacts(contact);
        }
        // Every profile field below overwrites the stored one, including null first and last
        // names.
        getSettingsStore().setCategory(profile.category);
        getSettingsStore().setPgpServerKeyTimestamp(profile.keyUpload);
        getSettingsStore().setEmail(profile.email);
        getSettingsStore().setUserName(profile.username);
        getSettingsStore().setHideEmail(profile.hideEmail);
        getSettingsStore().setIsForbidSearch(profile.hideSearch);
        getSettingsStore().setFirstName(profile.firstName);
        getSettingsStore().setLastName(profile.lastName);
        boolean oldEmailConfirmed = getSettingsStore().isEmailConfirmed();
        boolean newEmailConfirmed = profile.emailConfirmed;
        getSettingsStore().setEmailConfirmed(newEmailConfirmed);
        // OnConnectionChanged is posted on the default EventBus only when the email-confirmed flag
        // flips, in either direction.
        if (newEmailConfirmed != oldEmailConfirmed) {
            EventBus.getDefault().post(new OnConnectionChanged(newEmailConfirmed));
        }
        getSettingsStore().setUpdateDate(profile.updateDate);
        return profile;
    }

    /**
     * Parses the settings JSON, stores text size, token, push flag and version, and reports to the
     * callback last; the callback may be null.
     */
    public final void applySettings(JSONObject jsonSettings, SettingsCallback callback) {
        Intrinsics.checkNotNullParameter(jsonSettings, "jsonSettings");
        Intrinsics.checkNotNullParameter(jsonSettings, "jsonObject");
        int theme = jsonSettings.optInt("theme");
        // Defaults for missing keys are theme 0, version -1, empty locale, push and txtsize false,
        // and an empty token.
        int version = jsonSettings.optInt("version", -1);
        String locale = jsonSettings.optString("locale", "");
        boolean push = jsonSettings.optBoolean("push", false);
        boolean txtSize = jsonSettings.optBoolean("txtsize", false);
        String fcmToken = jsonSettings.optString("fcm_token", "");
        Intrinsics.checkNotNullExpressionValue(locale, "locale");
        Intrinsics.checkNotNullExpressionValue(fcmToken, "fcmToken");
        CurrentUserSettings settings = new CurrentUserSettings(theme, version, locale, push, txtSize, fcmToken);
        int version2 = settings.version;
        String locale2 = settings.locale;
        boolean push2 = settings.push;
        boolean txtSize2 = settings.txtSize;
        String fcmToken2 = settings.fcmToken;
        int oldTheme = getSettingsStore().getTheme();
        // An empty or missing locale skips the language update and the theme notification
        // entirely.
        if (!Intrinsics.areEqual("", locale2)) {
            // The value compared with the stored theme comes from the settings object's nonRussian
            // field, and it is written to MessageStore's version and AppSettings' language id
            // before any callback runs.
            int newTheme = settings.nonRussian;
            getLocalStore().setVersion(newTheme);
            getSettingsStore().setLanguageId(newTheme);
            if (newTheme != oldTheme && callback != null) {
                callback.onThemeChanged(oldTheme, newTheme);
            }
        }
        getSettingsStore().setTextSize(txtSize2);
        getSettingsStore().setGsmToken(fcmToken2);
        getSettingsStore().setPush(push2);
        getSettingsStore().setVersion(version2);
        if (callback != null) {
            callback.onSettingsLoaded(settings);
        }
    }

    /**
     * Koin lookups for this component use the global container.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
