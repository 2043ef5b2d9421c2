package org.talnefen.messenger.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.cache.impl.TestKeyStoreProvider;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.di.KoinHolder;
import app.login.LoginPresenter;
import app.login.LoginView;

/**
 * A signed-in start (registered, logged in, intro seen, PIN key stored) opens the main screen and
 * stays there: the token refresh the app sends on the way is accepted, so no re-enter-password
 * screen follows.
 */
public class MainScreenTest extends StartTestBase {
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void aSignedInStartStaysOnTheMainScreen() throws Exception {
        TestKeyStoreProvider.install();
        settings().setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        session.start();
        long end = System.currentTimeMillis() + 15_000;
        while (!session.isOpen()) {
            assertTrue("no session", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        KoinJavaComponent.get(ChainApi.class).registerDevice("mia@example.org", "secret-mia", "mia",
                (JsonFunction) answers::add, (JsonCallback) answers::add);
        next();
        LoginView view = (LoginView) Proxy.newProxyInstance(LoginView.class.getClassLoader(), new Class<?>[] {LoginView.class},
                (proxy, method, args) -> { answers.add(method.getName()); return method.getReturnType() == boolean.class ? false : null; });
        new LoginPresenter(view).login("mia@example.org", "secret-mia");
        assertEquals("onLoginSuccess", next());
        KoinHolder.introFlow(null).complete();

        launch(null);
        Activity main = null;
        for (Activity screen = followStarted(); screen != null && main == null; screen = followStarted()) {
            main = screen instanceof NavigationView ? screen : null;
        }
        assertTrue("main screen not reached", main instanceof NavigationView);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            assertNotEquals(ReenterPassView.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }
}
