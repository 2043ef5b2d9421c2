/*
 * One-argument callback that casts its argument to Number and unboxes it without using the value,
 * so a non-Number argument fails at the cast. It then returns a field of the SettingsView owner:
 * firstNameLengthError for mode 0 and lastNameLengthError for mode 1; other modes throw
 * NullPointerException.
 */
package unnamed;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingsFieldGetter extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke(final Object obj) {
        if (mode != 0) {
            if (mode == 1) {
                ((Number)obj).intValue();
                return ((SettingsView)owner).lastNameLengthError;
            }
            throw null;
        }
        ((Number)obj).intValue();
        return ((SettingsView)owner).firstNameLengthError;
    }

    public SettingsFieldGetter(final int mode, final Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }
}
