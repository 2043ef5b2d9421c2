/*
 * Registers an account through ChainApi, then checks that PasswordRecoveryModelImpl reports
 * success for its email and an error for an unregistered one.
 */
package app.passwordrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import app.chain.api.ChainApi;
import app.login.AccountTestBase;

/** Asking for a password-reset email. */
public class PasswordRecoveryTest extends AccountTestBase {
    @Test
    public void aKnownEmailGetsAResetLinkAndAnUnknownOneAnError() throws Exception {
        Reply reply = new Reply();
        get(ChainApi.class).register("fay@example.org", "password-1", "fay_1", reply, reply);
        reply.await();

        Calls known = new Calls();
        new PasswordRecoveryModelImpl().requestPasswordReset("fay@example.org",
                Calls.record(PasswordRecoveryModel.RecoveryCallback.class, known));
        assertEquals("onSuccess", known.next("onSuccess", "onError").get(0));
        assertNotNull(server.forgotCode("fay@example.org"));

        Calls unknown = new Calls();
        new PasswordRecoveryModelImpl().requestPasswordReset("nobody@example.org",
                Calls.record(PasswordRecoveryModel.RecoveryCallback.class, unknown));
        // No account exists for this address, so the error callback fires first.
        assertEquals("onError", unknown.next("onSuccess", "onError").get(0));
    }
}
