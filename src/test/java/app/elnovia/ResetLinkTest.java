package app.elnovia;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import app.login.AccountTestBase;

/** A forgot?code= link whose expiry (carried in the link itself) has passed says so at once. */
public class ResetLinkTest extends AccountTestBase {
    @Test
    public void anExpiredLinkSaysSoAtOnce() throws Exception {
        String code = Base64.getEncoder().encodeToString(("{\"expired\":" + (System.currentTimeMillis() - 1000)
                + "}").getBytes(StandardCharsets.UTF_8));
        Calls screen = new Calls();
        new ElnoViaModelImpl(Calls.record(ElnoViaPresenterApi.class, screen), "https://127.0.0.1/forgot?code=" + code);
        assertEquals(text("password_recovery_expired"), screen.next("showText").get(1));
    }

    /** A link cut off after "forgot?code=" (the mail reader broke it) is told as unreadable, not a crash. */
    @Test
    public void aLinkCutBeforeItsCodeSaysItCannotBeRead() throws Exception {
        Calls screen = new Calls();
        new ElnoViaModelImpl(Calls.record(ElnoViaPresenterApi.class, screen), "https://127.0.0.1/forgot?code=");
        assertEquals(text("base64_parse_error"), screen.next("showText").get(1));
    }
}
