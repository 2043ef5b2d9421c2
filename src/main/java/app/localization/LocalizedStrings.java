package app.localization;

/**
 * Something that gives the app's texts by key (every screen does: ViewHost).
 */
public interface LocalizedStrings {
    String getLocalizedString(String key);
}
