/*
 * A checkbox listener that re-runs the view's field validator on every checked-state change,
 * whatever the new value is.
 */
package app.signup;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.signup.NewSignUpView;

/**
 * При изменении состояния чекбокса заново запускает проверку полей формы.
 */
public final class SignUpCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    public final NewSignUpView view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int defaultMode = NewSignUpView.defaultMode;
        view.getFieldValidator().validate();
    }

    public SignUpCheckListener(NewSignUpView view) {
        this.view = view;
    }
}
