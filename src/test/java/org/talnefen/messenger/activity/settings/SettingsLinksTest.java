package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.StartTestBase;

/** The other links on the settings screen, reached from the start through the main screen's drawer. */
public class SettingsLinksTest extends StartTestBase {
    /**
     * Black list, sessions, support, about and delete account each show their section (black list
     * and about save an edited field first); privacy policy opens the browser.
     */
    @Test
    public void theSettingsLinksShowTheirSections() throws Exception {
        signIn("linda@example.org", "secret-linda");
        mainScreen().findViewById(R.id.menu_item_create).performClick();
        idle();
        SettingsView screen = (SettingsView) followStarted();

        typeInto(screen, R.id.edtLastName, "Lind");
        int[][] links = {{R.id.ll_black_list, R.id.tvBlackListInfo}, {R.id.ll_sessions, R.id.tvSessionsInfo},
                {R.id.ll_support, R.id.tvSupportInfo}, {R.id.ll_about, R.id.tvVersion}, {R.id.ll_delete_account, R.id.tvDeleteAccountInfo}};
        for (int[] link : links) {
            assertEquals(View.GONE, screen.findViewById(link[1]).getVisibility());
            screen.findViewById(link[0]).performClick();
            idle();
            assertEquals(View.VISIBLE, screen.findViewById(link[1]).getVisibility());
        }
        waitUntil("the edited last name saved", () -> "Lind".equals(settings().getLastName()));

        screen.findViewById(R.id.ll_privacy_policy).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(SettingsView.PRIVACY_POLICY_URL), browser.getData());
    }
}
