package app.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import app.login.AccountTestBase;

/** Job 6: registering with nickname, email and password through the sign-up presenter. */
public class SignUpTest extends AccountTestBase {
    @Test
    public void registeringMakesTheAccountAndATakenEmailKeepsTheFormOnSignUp() throws Exception {
        Calls form = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, form))
                .showInfoDialog("carol_1", "carol@example.org", "password-1");
        form.next("onSignedUp");
        // The account exists: the server made the code its confirmation mail carries (job 12).
        assertNotNull(server.confirmCode("carol@example.org"));

        Calls again = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, again))
                .showInfoDialog("carol_2", "carol@example.org", "password-1");
        assertEquals("onRegisterTabSelected", again.next("onRegisterTabSelected", "onLoginTabSelected",
                "onRecoveryClicked", "onSignUpClicked", "onSignedUp").get(0));
    }

    @Test
    public void aNicknameTheServerRefusesSendsTheUserBackToTheNickname() throws Exception {
        Calls form = new Calls();
        new SignUpApiPresenter(Calls.record(SignUpMvpView.SignUpCallbacks.class, form))
                .showInfoDialog(" ", "dan@example.org", "password-1");
        assertEquals("onSignUpClicked", form.next("onRegisterTabSelected", "onLoginTabSelected",
                "onRecoveryClicked", "onSignUpClicked", "onSignedUp").get(0));
    }
}
