package app.prefs.state;

/**
 * Holds the ticket update time and the pi code setting.
 */
public interface AppStateStore {
    long getTicketUpdateTime();

    void setTicketUpdateTime(long timestamp);

    void resetTicketUpdateTime();

    void enablePiCode();

    /** The signed-in user's id, or null when no one is signed in. */
    Long getCurrentUserId();

    /** Stores the user id that getCurrentUserId reads (AppSettings). */
    default void setUserId(long userId) {
        ((app.settings2.AppSettings) org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class)).setUserId(userId);
    }
}
