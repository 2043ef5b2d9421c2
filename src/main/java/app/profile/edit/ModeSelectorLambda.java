/*
 * Maps a numeric code to one of the settings view's nickname length error texts. The code 10, held
 * in tooShort, gives nicknameMinLengthError, and any other value gives nicknameMaxLengthError.
 */
package app.profile.edit;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ModeSelectorLambda extends Lambda implements Function1 {

    public final SettingsView view;

    public ModeSelectorLambda(SettingsView view) {
        super(1);
        this.view = view;
    }

    @Override
    public Object invoke(Object o) {
        int p = ((Number) o).intValue();

        int tooShort = 10;
        return (p == tooShort) ?
                view.nicknameMinLengthError : view.nicknameMaxLengthError;
    }
}
