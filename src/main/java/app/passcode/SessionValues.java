package app.passcode;

import app.message.data.MessageStore;
import app.prefs.state.AppStateStore;
import app.settings2.AppSettings;

import org.koin.java.KoinJavaComponent;

/**
 * The live session's values as the passcode code reads them (KoinHolder.getSessionValues): the
 * logout copies them into the lock's settings before it wipes, and a reset drops the session's
 * key and user. Each value is read where it lives: the settings, the in-memory session
 * (MessageStore) and the sync state.
 */
public final class SessionValues {
    public static final SessionValues INSTANCE = new SessionValues();

    private SessionValues() {
    }

    private static AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    private static MessageStore session() {
        return KoinJavaComponent.get(MessageStore.class);
    }

    public boolean wasPasscodeEnabled() {
        return settings().isPiCodeEnabled();
    }

    public long getTicketUpdateTime() {
        return KoinJavaComponent.get(AppStateStore.class).getTicketUpdateTime();
    }

    public String getNick() {
        return settings().getUserName();
    }

    public String getAvatarUrl() {
        return settings().getAvatarUrl();
    }

    public Long getUserId() {
        return settings().getUserId();
    }

    /** A null id leaves the session without a user (-1). */
    public void setUserId(Long userId) {
        session().setUserId(userId == null ? -1L : userId);
    }

    public boolean isEmailHidden() {
        return settings().isHideEmail();
    }

    /** The session keeps no list position: -1, which the logout does not copy. */
    public int getLastPosition() {
        return -1;
    }

    public long getLastLoginTime() {
        return settings().getLastLoginTime();
    }

    /** Whether the session holds the own private key (read from the private settings once opened). */
    public boolean hasSecretKey() {
        return session().getDraft() != null;
    }

    /** Drops the private key the session holds. */
    public void resetSecretKey() {
        session().setName(null);
    }
}
