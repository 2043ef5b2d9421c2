/*
 * Mutable holder of five on/off user choices, compared by value. Two instances are equal exactly
 * when all five flags match, and toString lists every flag by name.
 */
package app.settings.model;

public final class UserSelectionSettings {
    public boolean englishLanguage;
    public boolean largeText;
    public boolean darkTheme;
    public boolean pushes;
    public boolean hideInSearch;

    /**
     * The arguments come in field order; the first one, englishLang, sets englishLanguage.
     */
    public UserSelectionSettings(boolean englishLang, boolean largeText, boolean darkTheme, boolean pushes, boolean hideInSearch) {
        this.englishLanguage = englishLang;
        this.largeText = largeText;
        this.darkTheme = darkTheme;
        this.pushes = pushes;
        this.hideInSearch = hideInSearch;
    }

    @Override
    public String toString() {
        return "UserSelectionSettings(englishLanguage=" + this.englishLanguage + ", largeText=" + this.largeText + ", darkTheme=" + this.darkTheme + ", pushes=" + this.pushes + ", hideInSearch=" + this.hideInSearch + ')';
    }

    /**
     * Each flag counts as 1 or 0 in a base-31 sum, so all flags true hash to 954305 and all false
     * hash to 0. Because the fields are mutable, assigning any of them changes the hash.
     */
    @Override
    public int hashCode() {
        int result = englishLanguage ? 1 : 0;
        result = result * 31 + (largeText ? 1 : 0);
        result = result * 31 + (darkTheme ? 1 : 0);
        result = result * 31 + (pushes ? 1 : 0);
        return result * 31 + (hideInSearch ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserSelectionSettings)) {
            return false;
        }
        UserSelectionSettings settings = (UserSelectionSettings)other;
        // Flags are compared in field order, and the first difference returns false.
        if (this.englishLanguage != settings.englishLanguage) {
            return false;
        }
        if (this.largeText != settings.largeText) {
            return false;
        }
        if (this.darkTheme != settings.darkTheme) {
            return false;
        }
        if (this.pushes != settings.pushes) {
            return false;
        }
        return this.hideInSearch == settings.hideInSearch;
    }
}
