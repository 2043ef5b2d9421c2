package app.ui.connection;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.chain.api.ChainApi;
import app.login.AccountTestBase;

/** Job 12: the confirm?code= link of the confirmation mail confirms the email. */
public class ConfirmEmailTest extends AccountTestBase {
    @Test
    public void theMailedCodeConfirmsTheEmail() throws Exception {
        signUp("ivy");
        EmailConfirmationChecker.INSTANCE.sendConfirmationRequest(server.confirmCode("ivy@example.org"));
        await("the server took the code", () -> server.confirmCode("ivy@example.org") == null);

        Reply profile = new Reply();
        get(ChainApi.class).fetchOverview(profile, profile);
        assertTrue(profile.await().getBoolean("email_confirmed"));
    }
}
