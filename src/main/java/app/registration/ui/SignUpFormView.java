/*
 * Error display for the sign-up form: it binds three input fields and four message views from the
 * root view, shows an error by making its message visible and giving its field the error
 * background, and hides it by restoring both. The enabled flag, switched by enable and disable,
 * gates whether the validate methods clear messages.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpFormView implements SignUpNavigator {
    public final AppCompatEditText usernameField;
    public final TextView usernameError;
    public final TextView generalError;
    public final AppCompatEditText emailField;
    public final TextView emailError;
    public final TextView passwordError;
    public final AppCompatEditText passwordField;
    /** Whether typing in a field takes its error away (off on the recovery step). */
    public boolean enabled = true;

    /**
     * Each view is looked up once here; a layout lacking one of these ids leaves that field null,
     * and the first method using it fails.
     */
    public SignUpFormView(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        this.generalError = (TextView) rootView.findViewById(R.id.txvRegistrationMessage);
        this.emailError = (TextView) rootView.findViewById(R.id.txvMessageMail);
        this.passwordError = (TextView) rootView.findViewById(R.id.txvMessagePassword);
        this.usernameError = (TextView) rootView.findViewById(R.id.txvMessageUserName);
        this.emailField = (AppCompatEditText) rootView.findViewById(R.id.editUserMailSignup);
        this.usernameField = (AppCompatEditText) rootView.findViewById(R.id.editUsernameSignup);
        this.passwordField = (AppCompatEditText) rootView.findViewById(R.id.editUserPasswordSignup);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void hideMessageEmail() {
        this.emailField.setBackgroundResource(R.drawable.signup_field_background);
        // 4 is View.INVISIBLE, so the message keeps its layout space and the form does not shift
        // as errors come and go.
        this.emailError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void hideMessageConfidence() {
        // The general message has no field of its own, so only its visibility changes.
        this.generalError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showGeneralError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.generalError.setVisibility(0);
        // Alpha is forced to 1 so the message shows at full opacity whatever alpha an earlier
        // animation left on it.
        this.generalError.setAlpha(1.0f);
        this.generalError.setText(text);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showFieldError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.emailError.setVisibility(0);
        this.emailError.setAlpha(1.0f);
        this.emailError.setText(text);
        this.emailField.setBackgroundResource(R.drawable.signup_field_background_error);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void clear() {
        // Hides all four messages; the three fields get the normal background back, while the
        // general message has no field to reset.
        hideMessageConfidence();
        hideMessageEmail();
        hideMessagePassword();
        hideMessageUser();
    }

    @Override // app.registration.ui.SignUpNavigator
    public void hideMessagePassword() {
        this.passwordField.setBackgroundResource(R.drawable.signup_field_background);
        this.passwordError.setVisibility(4);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showPasswordError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.passwordError.setVisibility(0);
        this.passwordError.setAlpha(1.0f);
        this.passwordError.setText(text);
        this.passwordField.setBackgroundResource(R.drawable.signup_field_background_error);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void showUsernameError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.usernameError.setVisibility(0);
        this.usernameError.setAlpha(1.0f);
        this.usernameError.setText(text);
        this.usernameField.setBackgroundResource(R.drawable.signup_field_background_error);
    }

    @Override // app.registration.ui.SignUpNavigator
    public void hideMessageUser() {
        this.usernameField.setBackgroundResource(R.drawable.signup_field_background);
        this.usernameError.setVisibility(4);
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
        // While disabled, typing leaves any shown error in place until enable is called.
        if (enabled) hideMessageEmail();
    }

    public void validateUsername() {
        if (enabled) hideMessageUser();
    }

    public void validatePassword() {
        if (enabled) hideMessagePassword();
    }

    public void validateAgreement() {
        if (enabled) hideMessageConfidence();
    }

    public void validate() {
        // Clears every message at once, under the same flag as the single-field methods.
        if (enabled) clear();
    }
}
