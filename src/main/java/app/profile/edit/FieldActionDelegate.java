/*
 * A zero-argument Kotlin function that, when invoked, reads one field's current text from the
 * presenter's screen and passes it to the model's matching update method, then returns Unit.
 * checkChangedFields wraps four of these in deferred actions. Those actions run only after every
 * text field passes validation.
 */
package app.profile.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Sends one edited field to the model: 0 e-mail, 1 user name, 2 first name, 3 last name. */
public final class FieldActionDelegate extends Lambda implements Function0 {
    public final int fieldIndex;
    public final Object presenter;

    @Override
    public final Object invoke() {
        // The presenter is stored as Object, so each branch casts it before reaching mvpView and
        // model.
        switch (fieldIndex) {
            case 0: {
                ProfileEditPresenter profileEditPresenter = (ProfileEditPresenter) presenter;
                profileEditPresenter.model.updateEmail(profileEditPresenter.mvpView.getEmailInput());
                return Unit.INSTANCE;
            }
            case 1: {
                ProfileEditPresenter profileEditPresenter = (ProfileEditPresenter) presenter;
                profileEditPresenter.model.updateUserName(profileEditPresenter.mvpView.getUserNameInput());
                return Unit.INSTANCE;
            }
            case 2: {
                ProfileEditPresenter profileEditPresenter = (ProfileEditPresenter) presenter;
                profileEditPresenter.model.updateFirstName(profileEditPresenter.mvpView.getFirstNameInput());
                return Unit.INSTANCE;
            }
            case 3: {
                ProfileEditPresenter profileEditPresenter = (ProfileEditPresenter) presenter;
                profileEditPresenter.model.updateLastName(profileEditPresenter.mvpView.getLastNameInput());
                return Unit.INSTANCE;
            }
            default:
                // An index outside 0 to 3 ends here, and throw null raises a NullPointerException.
                throw null;
        }
    }

    public FieldActionDelegate(int fieldIndex, Object presenter) {
        // Lambda(0) declares an arity of zero, matching Function0.
        super(0);
        this.fieldIndex = fieldIndex;
        this.presenter = presenter;
    }
}
