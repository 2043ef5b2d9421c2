package app.registration.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps navigator calls onto the general, login, password and email error labels. Error labels are
 * hidden with INVISIBLE (4), which keeps their layout space.
 */
public final class SignUpFormView implements SignUpNavigator {
    public final AppCompatEditText emailField;
    public final TextView emailError;
    public final TextView generalError;
    public final AppCompatEditText loginField;
    public final TextView loginError;
    public final TextView passwordError;
    public final AppCompatEditText passwordField;
    /** Whether typing in a field takes its error away (off on the recovery step). */
    public boolean enabled = true;

    public SignUpFormView(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        this.generalError = (TextView) rootView.findViewById(2131297378);
        this.loginError = (TextView) rootView.findViewById(2131297383);
        this.passwordError = (TextView) rootView.findViewById(2131297384);
        this.emailError = (TextView) rootView.findViewById(2131297385);
        this.loginField = (AppCompatEditText) rootView.findViewById(2131296604);
        this.emailField = (AppCompatEditText) rootView.findViewById(2131296606);
        this.passwordField = (AppCompatEditText) rootView.findViewById(2131296605);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void hideKeyboard() {
        this.loginField.setBackgroundResource(2131231253);
        this.loginError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showCodeInput() {
        this.generalError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showEmailInput(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.generalError.setVisibility(0);
        this.generalError.setAlpha(1.0f);
        this.generalError.setText(text);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showFieldError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.loginError.setVisibility(0);
        this.loginError.setAlpha(1.0f);
        this.loginError.setText(text);
        this.loginField.setBackgroundResource(2131231254);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showForm() {
        showCodeInput();
        hideKeyboard();
        showLoading();
        showSuccess();
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showLoading() {
        this.passwordField.setBackgroundResource(2131231253);
        this.passwordError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.passwordError.setVisibility(0);
        this.passwordError.setAlpha(1.0f);
        this.passwordError.setText(text);
        this.passwordField.setBackgroundResource(2131231254);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showPhoneInput(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.emailError.setVisibility(0);
        this.emailError.setAlpha(1.0f);
        this.emailError.setText(text);
        this.emailField.setBackgroundResource(2131231254);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showSuccess() {
        this.emailField.setBackgroundResource(2131231253);
        this.emailError.setVisibility(4);
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void disable() {
        this.enabled = false;
    }

    // The sign-up screen calls these as the user types: the field's error goes until the next
    // submit checks the form again (SignUpPresenter.validateForm).
    public void validateEmail() {
        if (enabled) hideKeyboard();
    }

    public void validateUsername() {
        if (enabled) showSuccess();
    }

    public void validatePassword() {
        if (enabled) showLoading();
    }

    public void validateAgreement() {
        if (enabled) showCodeInput();
    }

    public void validate() {
        if (enabled) showForm();
    }
}
