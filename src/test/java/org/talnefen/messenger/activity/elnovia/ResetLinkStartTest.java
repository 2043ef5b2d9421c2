package org.talnefen.messenger.activity.elnovia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.theme.api.ThemeResolver;

/** Job 9: the reset link of the recovery mail opens the app, which sets the new password; the user then logs in with it. */
public class ResetLinkStartTest extends StartTestBase {
    @Test
    public void theMailedLinkSetsTheNewPassword() throws Exception {
        registerAccount("rita@example.org", "password-1");
        settings().setIntroCompleted(true);
        BlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).fetchTokens("rita@example.org", (JsonFunction) sent::add, (JsonCallback) sent::add);
        waitUntil("the recovery mail", () -> !sent.isEmpty());

        String link = "https://127.0.0.1:" + server.port() + "/forgot?code=" + server.forgotCode("rita@example.org");
        Activity screen = deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(ElnoViaView.class, screen.getClass());
        typeInto(screen, R.id.etxPassword, "password-2");
        screen.findViewById(R.id.recSubmitNewPassword).performClick();
        waitUntil("the screen closed", screen::isFinishing);
        assertEquals(KoinJavaComponent.get(ThemeResolver.class).getString("password_successfully_changed"), ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class, followStarted().getClass());
        NewSignUpView welcome = (NewSignUpView) followStarted();
        welcome.findViewById(R.id.testId).performClick();
        waitUntil("the login form", () -> !welcome.findViewById(R.id.editUsernameSignup).isShown());
        typeInto(welcome, R.id.editUserMailSignup, "rita@example.org");
        typeInto(welcome, R.id.editUserPasswordSignup, "password-2");
        welcome.findViewById(R.id.txvActionText).performClick();
        putOffKeyOffer();
    }
}
