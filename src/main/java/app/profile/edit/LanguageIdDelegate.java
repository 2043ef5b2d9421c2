/*
 * Holds the presenter's languageId as an observable Integer. Its beforeChange accepts only the id
 * that agrees with selectionSettings.englishLanguage, so onLanguageChanged sets that flag before
 * it stores 1 or 0.
 */
package app.profile.edit;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class LanguageIdDelegate extends ObservableProperty<Integer> {

    public final Object initialValue;
    public final ProfileEditPresenter presenter;

    public LanguageIdDelegate(Object initialValue, Object value, ProfileEditPresenter presenter) {
        super((Integer) value);
        this.initialValue = initialValue;
        this.presenter = presenter;
    }

    /** Accepts 1 when the language is selected and 0 when it is not. */
    @Override
    public boolean beforeChange(KProperty<?> property, Integer oldValue, Integer newValue) {
        // Worked cases: flag true with 1 is accepted, and flag false with 0 is accepted through
        // the return true below. Flag true with 0, flag false with 1, any other number, or null
        // are rejected, and the old value stays.
        boolean selectedMatches = newValue != null && newValue.intValue() == 1 && this.presenter.selectionSettings.englishLanguage;
        if (newValue == null || newValue.intValue() != 0 || this.presenter.selectionSettings.englishLanguage) {
            return selectedMatches;
        }
        return true;
    }
}
