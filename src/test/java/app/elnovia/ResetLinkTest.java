package app.elnovia;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import app.chain.api.ChainApi;
import app.login.AccountTestBase;
import app.login.LoginPresenter;
import app.login.LoginView;

/** Job 9: setting a new password from a forgot?code= link, whose expiry the link itself carries. */
public class ResetLinkTest extends AccountTestBase {
    @Test
    public void theMailedLinkSetsTheNewPassword() throws Exception {
        Reply reply = new Reply();
        get(ChainApi.class).registerDevice("gus@example.org", "password-1", "gus_1", reply, reply);
        reply.await();
        Reply forgot = new Reply();
        get(ChainApi.class).fetchTokens("gus@example.org", forgot, forgot);
        forgot.await();

        Calls screen = new Calls();
        new ElnoViaModelImpl(Calls.record(ElnoViaPresenterApi.class, screen),
                "https://127.0.0.1/forgot?code=" + server.forgotCode("gus@example.org")).changePassword("password-2");
        assertEquals(text("password_successfully_changed"), screen.next("showText").get(1));

        Calls view = new Calls();
        new LoginPresenter(Calls.record(LoginView.class, view)).login("gus@example.org", "password-2");
        assertEquals("onLoginSuccess", view.next("onLoginSuccess", "onLoginFailed").get(0));
    }

    @Test
    public void anExpiredLinkSaysSoAtOnce() throws Exception {
        String code = Base64.getEncoder().encodeToString(("{\"expired\":" + (System.currentTimeMillis() - 1000)
                + "}").getBytes(StandardCharsets.UTF_8));
        Calls screen = new Calls();
        new ElnoViaModelImpl(Calls.record(ElnoViaPresenterApi.class, screen), "https://127.0.0.1/forgot?code=" + code);
        assertEquals(text("password_recovery_expired"), screen.next("showText").get(1));
    }
}
