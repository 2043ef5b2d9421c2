/*
 * Tests password recovery from the mailed link. After registering and skipping the intro, the test
 * asks the server for a recovery mail, builds the link from the server's code and delivers it as a
 * browsable view intent. A copy of the code marked expired only finishes its screen with the
 * expired toast and leads to the main screen. The real code opens ElnoViaView, where a
 * four-character password is refused and a longer one accepted. The flow ends by logging in with
 * the new password from the welcome screen.
 */
package org.talnefen.messenger.activity.elnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.theme.api.ThemeResolver;

/**
 * The reset link of the recovery mail opens the app, which sets the new password (a too short
 * one refused); the user then logs in with it. The same mail's link once expired is only answered.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetLinkStartTest extends StartTestBase {
    @Test
    public void theMailedLinkSetsTheNewPassword() throws Exception {
        registerAccount("rita@example.org", "password-1");
        settings().setIntroCompleted(true);
        BlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        // The answer and the failure both land in one queue, so the wait ends on whichever comes
        // first; the casts give the method references their target types.
        KoinJavaComponent.get(ChainApi.class).forgotPassword("rita@example.org", (JsonFunction) sent::add, (JsonCallback) sent::add);
        waitUntil("the recovery mail", () -> !sent.isEmpty());

        String link = "https://127.0.0.1:" + server.port() + "/forgot?code=";
        String code = server.forgotCode("rita@example.org");
        // The code is Base64 of a JSON object; the copy decodes it, adds an expired field of 1 and
        // encodes it again, keeping every other field as the server issued it.
        String expired = Base64.getEncoder().encodeToString(new JSONObject(new String(Base64.getDecoder().decode(code))).put("expired", 1L).toString().getBytes());
        Activity old = deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link + expired)).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(old.isFinishing());
        assertEquals(KoinJavaComponent.get(ThemeResolver.class).getString("password_recovery_expired"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, followStarted().getClass());
        // The second screen started after the expired link is followed without a check before the
        // valid link is delivered.
        followStarted();

        Activity screen = deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link + code)).addCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(ElnoViaView.class, screen.getClass());
        typeInto(screen, R.id.etxPassword, "pass");
        screen.findViewById(R.id.recSubmitNewPassword).performClick();
        assertTrue(screen.findViewById(R.id.txvErrorChangePassword).isShown());
        typeInto(screen, R.id.etxPassword, "password-2");
        screen.findViewById(R.id.recSubmitNewPassword).performClick();
        waitUntil("the screen closed", screen::isFinishing);
        assertEquals(KoinJavaComponent.get(ThemeResolver.class).getString("password_successfully_changed"), ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class, followStarted().getClass());
        NewSignUpView welcome = (NewSignUpView) followStarted();
        welcome.findViewById(R.id.testId).performClick();
        // The login form counts as ready once the username field is hidden, which the click on
        // testId brings about.
        waitUntil("the login form", () -> !welcome.findViewById(R.id.editUsernameSignup).isShown());
        typeInto(welcome, R.id.editUserMailSignup, "rita@example.org");
        typeInto(welcome, R.id.editUserPasswordSignup, "password-2");
        welcome.findViewById(R.id.txvActionText).performClick();
        putOffKeyOffer();
    }
}
