/*
 * Drives a signed-in user from the launch to the change password screen: it follows started
 * activities to the NavigationView main screen, taps the menu item that opens settings, then taps
 * the change password row. It submits a wrong old password and waits for the error in the first
 * row, then submits the right one and waits for the screen to finish and the success toast. A
 * fresh LoginPresenter logging in with the new password confirms that the server took the change.
 */
package org.talnefen.messenger.activity.changepassword;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.StartTestBase;

import app.login.LoginPresenter;
import app.login.LoginView;
import app.theme.api.ThemeResolver;

/** A signed-in user changes the password on the settings screen (old and new), after a wrong old password once. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePasswordStartTest extends StartTestBase {
    @Test
    public void theUserChangesThePasswordFromTheSettings() throws Exception {
        signIn("sam@example.org", "password-1");
        launch(null);
        Activity main = followStarted();
        // Each started activity is followed in turn; screens shown before the main screen are
        // passed over.
        while (main != null && !(main instanceof NavigationView)) {
            main = followStarted();
        }
        assertEquals(NavigationView.class, main.getClass());

        main.findViewById(R.id.menu_item_create).performClick();
        idle();
        Activity settingsScreen = followStarted();
        assertEquals(SettingsView.class, settingsScreen.getClass());
        settingsScreen.findViewById(R.id.ll_change_password).performClick();
        idle();
        Activity screen = followStarted();
        assertEquals(ChangePasswordView.class, screen.getClass());
        // The user taps the button that reads "confirm", first with a wrong old password, told under that field.
        View confirm = (View) screen.findViewById(R.id.text).getParent();
        typeInto(screen, R.id.input_layout_old_password, "password-9");
        typeInto(screen, R.id.input_layout_new_password, "password-2");
        confirm.performClick();
        View wrongOld = screen.findViewById(R.id.new_password_error);
        waitUntil("the wrong old password told", wrongOld::isShown);
        // The error view sits inside changePasswordRow1, which places it under the old-password
        // field.
        assertEquals(screen.findViewById(R.id.changePasswordRow1), wrongOld.getParent());
        typeInto(screen, R.id.input_layout_old_password, "password-1");
        confirm.performClick();

        waitUntil("the screen closed", screen::isFinishing);
        // Told after the screen finishes: the server's answer (on the socket's thread) finishes it, then posts the toast.
        waitUntil("the change told", () -> KoinJavaComponent.get(ThemeResolver.class).getString("password_successfully_changed").equals(ShadowToast.getTextOfLatestToast()));
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        // The proxy LoginView records the name of each method the presenter calls and returns
        // null, so the first recorded name is the login's outcome.
        new LoginPresenter((LoginView) Proxy.newProxyInstance(LoginView.class.getClassLoader(), new Class<?>[] {LoginView.class},
                (proxy, method, args) -> { result.add(method.getName()); return null; })).login("sam@example.org", "password-2");
        waitUntil("the login's answer", () -> !result.isEmpty());
        // peek reads the first callback without removing it; it must be onLoginSuccess for the new
        // password.
        assertEquals("onLoginSuccess", result.peek());
    }
}
