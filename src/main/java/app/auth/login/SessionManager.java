package app.auth.login;

import app.chat.session.SessionStarter;
import app.crypto.CryptoService;
import app.passcode.PasscodeController;
import app.settings2.AppSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

/**
 * What follows a login or a sign-up: whether the device already holds the account's key and a
 * PIN, and the start of the chat session (socket and sync) before the next screen opens. The
 * login and sign-up steps reach it through KoinHolder (getSessionManager, restoreManager,
 * getAuthManager).
 */
public final class SessionManager implements KoinComponent {
    public static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    /** The device holds the account's private key: no key step after this login. */
    public boolean hasPrivateKey() {
        return ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet();
    }

    /** A PIN guards the app: the PIN screen comes next. */
    public boolean needsVerification() {
        return settings().isPiCodeEnabled();
    }

    /** Starts the chat session: sync on, socket connected. */
    public void startSession() {
        ((SessionStarter) getKoin().get(Reflection.getOrCreateKotlinClass(SessionStarter.class), null, null)).start();
    }

    public void recordLoginAndStartSession() {
        settings().setLastLoginTime(System.currentTimeMillis());
        startSession();
    }

    /**
     * The login's passcode step first (PasscodeController.login: the default PIN's key, which opens
     * the encrypted settings that keep the tokens and the private key, is stored; with clearSession
     * the local data is wiped), then starts the session and opens the next screen, which shows what
     * the sync brings. With clearSession the sync starts over: the stored ticket update time goes first.
     */
    public void syncSession(boolean clearSession, Function0<Unit> onComplete) {
        if (clearSession) {
            settings().setTicketUpdateLastTime(0L);
        }
        ((PasscodeController) getKoin().get(Reflection.getOrCreateKotlinClass(PasscodeController.class), null, null)).login(clearSession, () -> {
            // The login's tokens, which the encrypted settings could not take before that key was stored.
            settings().setToken(settings().getToken());
            settings().setRefreshToken(settings().getRefreshToken());
            startSession();
            return onComplete.invoke();
        });
    }

    /**
     * Whether the PIN screen first asks for the old PIN to restore kept data. No step of the
     * program starts such a restore (startSession starts the chat session), so none is running.
     */
    public boolean isRestoring() {
        return false;
    }

    private AppSettings settings() {
        return (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
