/*
 * Drives the password-change presenter against a recorded view and reads each outcome back as the
 * next matching recorded call. A too-short new password, a wrong old password and then a valid
 * change are tried in turn. A login with the new password then shows that the change took effect.
 */
package app.changepassword;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.login.AccountTestBase;
import app.login.LoginPresenter;
import app.login.LoginView;

/** Changing the password from the settings (old and new). */
public class ChangePasswordTest extends AccountTestBase {
    @Test
    public void theOldPasswordIsCheckedAndTheNewOneTakesOver() throws Exception {
        signUp("hal");
        // Each recorded call is a list whose item 0 is the method name and whose item 1 is its
        // first argument, as the asserts below read them.
        Calls calls = new Calls();
        ChangePasswordPresenter presenter = new ChangePasswordPresenter(Calls.record(ChangePasswordView2.class, calls));

        // The old password is right here, so only the length of "short" can fail.
        presenter.changePassword("secret-hal", "short");
        assertEquals(text("passwordLengthError"), calls.next("showError").get(1));

        presenter.changePassword("secret-bad", "password-2");
        assertEquals(text("wrong_password"), calls.next("showMessage").get(1));

        // On success the view is asked to finish the screen, and then to show a toast with the
        // success text.
        presenter.changePassword("secret-hal", "password-2");
        calls.next("finishScreen");
        assertEquals(text("password_successfully_changed"), calls.next("showToast").get(1));

        Calls view = new Calls();
        new LoginPresenter(Calls.record(LoginView.class, view)).login("hal@example.org", "password-2");
        // next is given both outcome names, so a failed login shows up as a wrong name rather than
        // a missing call.
        assertEquals("onLoginSuccess", view.next("onLoginSuccess", "onLoginFailed").get(0));
    }
}
