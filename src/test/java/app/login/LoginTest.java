/*
 * Signs a user up through the app's registration call, then logs in twice through LoginPresenter
 * with recording proxies of LoginView, expecting onLoginSuccess for the right password and
 * onLoginFailed for a wrong one.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.chain.api.ChainApi;

/** Logging in with email and password (auth, then settings, then profile). */
public class LoginTest extends AccountTestBase {
    @Test
    public void theRightPasswordLogsInAndAWrongOneIsRefused() throws Exception {
        Reply reply = new Reply();
        get(ChainApi.class).register("erin@example.org", "password-1", "erin_1", reply, reply);
        // The account must exist on the server before either login.
        reply.await();

        Calls view = new Calls();
        new LoginPresenter(Calls.record(LoginView.class, view)).login("erin@example.org", "password-1");
        assertEquals("onLoginSuccess", view.next("onLoginSuccess", "onLoginFailed").get(0));

        Calls refused = new Calls();
        new LoginPresenter(Calls.record(LoginView.class, refused)).login("erin@example.org", "password-2");
        assertEquals("onLoginFailed", refused.next("onLoginSuccess", "onLoginFailed").get(0));
    }
}
