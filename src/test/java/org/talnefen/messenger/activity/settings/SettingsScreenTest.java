package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/** The settings screen of a signed-in account, against the stand-in server. */
public class SettingsScreenTest extends StartTestBase {
    /** The profile edited on the screen: a taken nickname is refused, then the four fields are saved. */
    @Test
    public void theProfileEditedOnTheScreenIsSaved() throws Exception {
        register("neddy");
        SettingsView screen = signedInSettings("kimmy");
        // One title bar (the screen's toolbar, none from the theme) and the nickname on one line under it.
        assertNull(screen.findViewById(androidx.appcompat.R.id.action_bar));
        waitUntil("the nickname on one line", () -> screen.findViewById(R.id.tvPublicId).getWidth() > 0
                && ((TextView) screen.findViewById(R.id.tvPublicId)).getLineCount() == 1);
        // The rows are in the app's language (Dutch by default), as the rest of the screen (they were English).
        assertEquals(screen.getLocalizedString("save"), ((TextView) screen.findViewById(R.id.btnSaveSettings)).getText().toString());

        type(screen, R.id.edtUserName, "neddy");
        screen.findViewById(R.id.btnSaveSettings).performClick();
        waitUntil("nickname refused", () -> screen.findViewById(R.id.tvUserNameError).getVisibility() == View.VISIBLE);

        type(screen, R.id.edtUserEmail, "kim.b@example.org");
        type(screen, R.id.edtUserName, "kimberg");
        type(screen, R.id.edtFirstName, "Kim");
        type(screen, R.id.edtLastName, "Berg");
        screen.findViewById(R.id.btnSaveSettings).performClick();
        waitUntil("saved", () -> "Berg".equals(settings().getLastName()) && "kimberg".equals(settings().getUserName())
                && "Kim".equals(settings().getFirstName()) && "kim.b@example.org".equals(settings().getEmail()));

        JSONObject profile = ask(answer -> KoinJavaComponent.get(ChainApi.class).loadProfile((JsonFunction) answer::add, (JsonCallback) answer::add));
        assertEquals("kim.b@example.org", profile.getString("email"));
        assertEquals("kimberg", profile.getString("username"));
        assertEquals("Kim", profile.getString("first_name"));
        assertEquals("Berg", profile.getString("last_name"));
    }

    /** The dark theme switched on on the screen is kept and sent to the server; the next screen's title reads in it. */
    @Test
    public void theDarkThemeSwitchedOnTheScreenIsKept() throws Exception {
        SettingsView screen = signedInSettings("dan");

        screen.findViewById(R.id.swNight).performClick();
        idle();

        assertTrue(settings().isDarkTheme());
        JSONObject stored = ask(answer -> KoinJavaComponent.get(ChainApi.class).loadSettings((JsonFunction) answer::add, (JsonCallback) answer::add));
        assertEquals(2, stored.getInt("theme"));
        // The screens the settings open read in it too (the cache's, the password's and the PIN's texts were white on white).
        for (int link : new int[] {R.id.ll_clear_cache, R.id.ll_change_password, R.id.ll_pin}) {
            screen.findViewById(link).performClick();
            Activity opened = followStarted();
            assertReads(opened.getWindow().getDecorView());
            backFrom(opened);
        }
        NavigationView main = (NavigationView) backFrom(screen);
        main.findViewById(R.id.menu_item_contacts).performClick();
        assertReads(followStarted().getWindow().getDecorView());
    }

    /**
     * The in-app notifications row tapped twice: its switch shows the setting after each tap (it stayed on
     * while the first turned them off); then the language switched to English: the open screen reads in it (only
     * the fields' hints turned).
     */
    @Test
    public void theInAppNotificationsRowAndTheLanguageSwitchedOnTheScreenShow() throws Exception {
        SettingsView screen = signedInSettings("lena");
        androidx.appcompat.widget.SwitchCompat inApp = screen.findViewById(R.id.swInAppSound);
        for (int tap = 1; tap <= 2; tap++) {
            boolean was = settings().isSoundEnabled();
            screen.findViewById(R.id.ll_in_app_sound).performClick();
            idle();
            assertEquals(!was, settings().isSoundEnabled());
            assertEquals(settings().isSoundEnabled(), inApp.isChecked());
        }

        screen.findViewById(R.id.ll_language).performClick();
        waitUntil("the hints in English", () -> "First name".equals(((EditText) screen.findViewById(R.id.edtFirstName)).getHint().toString()));
        assertEquals("Settings", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(showsText(screen.findViewById(R.id.rootSettings), "Dark theme"));
    }

    /** Each text shown on a plain colour has a contrast of 3 at least with it. */
    private static void assertReads(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0 && plainBehind(view) != null) {
            assertTrue("reads: " + ((TextView) view).getText(), ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(), plainBehind(view)) >= 3);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            assertReads(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    /** The colour the view is drawn on, when it is a plain one: the first opaque colour from it up (null under an image). */
    private static Integer plainBehind(View view) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            android.graphics.drawable.Drawable background = view.getBackground();
            if (background instanceof ColorDrawable && android.graphics.Color.alpha(((ColorDrawable) background).getColor()) == 255) {
                return ((ColorDrawable) background).getColor();
            } else if (background != null && !(background instanceof ColorDrawable) && !(background instanceof android.graphics.drawable.RippleDrawable)) {
                return null;
            }
        }
        return null;
    }

    /**
     * The account signed up and logged in, then the start: the launcher routes to the main screen,
     * whose drawer's settings row opens the settings screen (request 1).
     */
    private SettingsView signedInSettings(String name) throws Exception {
        signIn(name + "@example.org", "secret-" + name);
        launch(null);
        NavigationView main = null;
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            main = screen instanceof NavigationView ? (NavigationView) screen : main;
        }
        assertTrue("the main screen", main != null);
        openDrawer(main);
        main.findViewById(R.id.menu_item_create).performClick();
        Activity screen = followStarted();
        assertTrue("the settings screen", screen instanceof SettingsView);
        return (SettingsView) screen;
    }

    private static void register(String name) throws Exception {
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        session.connect();
        waitUntil("connected", session::isOpen);
        ask(answer -> KoinJavaComponent.get(ChainApi.class).register(name + "@example.org", "secret-" + name, name,
                (JsonFunction) answer::add, (JsonCallback) answer::add));
    }

    private static void type(SettingsView screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    private static JSONObject ask(java.util.function.Consumer<BlockingQueue<JSONObject>> request) throws Exception {
        BlockingQueue<JSONObject> answer = new LinkedBlockingQueue<>();
        request.accept(answer);
        JSONObject[] got = new JSONObject[1];
        waitUntil("the server's answer", () -> (got[0] = answer.poll()) != null);
        return got[0];
    }

}
