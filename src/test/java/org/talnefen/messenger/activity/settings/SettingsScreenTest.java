package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

/** Jobs 50 and 51 on the settings screen of a signed-in account, against the stand-in server. */
public class SettingsScreenTest extends StartTestBase {
    /** Job 50: the profile edited on the screen: a taken nickname is refused, then the four fields are saved. */
    @Test
    public void theProfileEditedOnTheScreenIsSaved() throws Exception {
        register("neddy");
        SettingsView screen = signedInSettings("kimmy");
        // One title bar (the screen's toolbar, none from the theme) and the nickname on one line under it.
        assertNull(screen.findViewById(androidx.appcompat.R.id.action_bar));
        waitUntil("the nickname on one line", () -> screen.findViewById(R.id.tvPublicId).getWidth() > 0
                && ((TextView) screen.findViewById(R.id.tvPublicId)).getLineCount() == 1);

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

    /** Job 51: the dark theme switched on on the screen is kept and sent to the server; the next screen's title reads in it. */
    @Test
    public void theDarkThemeSwitchedOnTheScreenIsKept() throws Exception {
        SettingsView screen = signedInSettings("dan");

        screen.findViewById(R.id.swNight).performClick();
        idle();

        assertTrue(settings().isDarkTheme());
        JSONObject stored = ask(answer -> KoinJavaComponent.get(ChainApi.class).loadSettings((JsonFunction) answer::add, (JsonCallback) answer::add));
        assertEquals(2, stored.getInt("theme"));
        NavigationView main = (NavigationView) backFrom(screen);
        main.findViewById(R.id.menu_item_contacts).performClick();
        Toolbar bar = followStarted().findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                assertTrue("the title reads on its bar", ColorUtils.calculateContrast(((TextView) bar.getChildAt(i)).getCurrentTextColor(), behind(bar)) >= 3);
            }
        }
    }

    /** The colour the view is drawn on: the first colour background from it up. */
    private static int behind(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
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
        session.start();
        waitUntil("connected", session::isOpen);
        ask(answer -> KoinJavaComponent.get(ChainApi.class).registerDevice(name + "@example.org", "secret-" + name, name,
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
