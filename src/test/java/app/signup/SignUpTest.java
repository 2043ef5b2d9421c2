/*
 * Drives SignUpApiPresenter against the server, records its view callbacks through Calls and
 * checks which outcome callback arrives.
 */
package app.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import app.login.AccountTestBase;

/** Registering with nickname, email and password through the sign-up presenter. */
public class SignUpTest extends AccountTestBase {
    @Test
    public void registeringMakesTheAccountAndATakenEmailKeepsTheFormOnSignUp() throws Exception {
        Calls form = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, form))
                .register("carol_1", "carol@example.org", "password-1");
        // Registration answers asynchronously, so the check below runs only after onSignedUp has
        // arrived.
        form.next("onSignedUp");
        // The account exists: the server made the code its confirmation mail carries.
        assertNotNull(server.confirmCode("carol@example.org"));

        Calls again = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, again))
                .register("carol_2", "carol@example.org", "password-1");
        // Every outcome callback is passed so that whichever arrives first is returned; the same
        // email under a new nickname must give onEmailExists.
        assertEquals("onEmailExists", again.next("onEmailExists", "onUsernameExists",
                "onSignUpError", "onUsernameInvalid", "onSignedUp").get(0));
    }

    @Test
    public void aNicknameTheServerRefusesSendsTheUserBackToTheNickname() throws Exception {
        Calls form = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, form))
                .register(" ", "dan@example.org", "password-1");
        assertEquals("onUsernameInvalid", form.next("onEmailExists", "onUsernameExists",
                "onSignUpError", "onUsernameInvalid", "onSignedUp").get(0));
    }
}
