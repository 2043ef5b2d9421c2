/*
 * Forwards edited text from a settings field to the SettingsView's presenter, choosing the setter
 * by mode: 0 display name, 1 phone, 2 status text, 3 bio. Each case rejects a null string, reads
 * the presenter from the view at call time, skips the update when the presenter is null and always
 * returns Unit. Other modes throw NullPointerException.
 */
package unnamed;

import app.profile.edit.SettingsPresenter;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsTextAction extends Lambda implements Function1 {
    public final int mode;
    public final Object view;

    @Override
    public final Object invoke(final Object obj) {
        switch (mode) {
            case 0: {
                final String s = (String)obj;
                // A null string fails here with an exception naming "it", before the presenter is
                // read.
                Intrinsics.checkNotNullParameter(s, "it");
                // Because the presenter is looked up on every call, text that arrives while it is
                // null is dropped without error.
                final SettingsPresenter presenter = ((SettingsView)view).presenter;
                if (presenter != null) {
                    presenter.setDisplayName(s);
                }
                return Unit.INSTANCE;
            }

            case 1: {
                final String s = (String)obj;
                Intrinsics.checkNotNullParameter(s, "it");
                final SettingsPresenter presenter = ((SettingsView)view).presenter;
                if (presenter != null) {
                    presenter.setPhone(s);
                }
                return Unit.INSTANCE;
            }

            case 2: {
                final String s = (String)obj;
                Intrinsics.checkNotNullParameter(s, "it");
                final SettingsPresenter presenter = ((SettingsView)view).presenter;
                if (presenter != null) {
                    presenter.setStatusText(s);
                }
                return Unit.INSTANCE;
            }

            case 3: {
                final String s = (String)obj;
                Intrinsics.checkNotNullParameter(s, "it");
                final SettingsPresenter presenter = ((SettingsView)view).presenter;
                if (presenter != null) {
                    presenter.setBio(s);
                }
                return Unit.INSTANCE;
            }

            default: {
                throw null;
            }
        }
    }

    public SettingsTextAction(final int mode, final Object view) {
        super(1);
        this.mode = mode;
        this.view = view;
    }
}
