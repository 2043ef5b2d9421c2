package app.settings;

/**
 * The SharedPreferences files PreferencesStorage keeps its values in; each is named by name().
 */
public enum StorageSections {
    APP_SETTINGS,
    APP_TUTORIALS,
    HISTORY,
    PHONE_WISE_STORAGE
}
