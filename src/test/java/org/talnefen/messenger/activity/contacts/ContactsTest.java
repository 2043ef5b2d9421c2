package org.talnefen.messenger.activity.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * Job 47 from the start: the drawer's contacts entry lists the own contacts kept on the server; one
 * is removed, then found on the server by name and added again.
 */
public class ContactsTest extends StartTestBase {
    @Test
    public void aContactIsRemovedThenFoundOnTheServerAndAdded() throws Exception {
        signIn("ivan@example.org", "secret-ivan");
        long ivan = settings().getUserId();
        signIn("mia@example.org", "secret-mia");
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).muteChain(ivan, (JsonFunction) added::add, (JsonCallback) added::add);
        assertNotNull(added.poll(15, TimeUnit.SECONDS));
        NavigationView main = mainScreen();

        main.findViewById(R.id.menu_item_contacts).performClick();
        ContactsView contacts = (ContactsView) followStarted();
        RecyclerView list = contacts.findViewById(R.id.contacts_rv);
        await("ivan listed as a contact", () -> row(list, "ivan") != null);
        row(list, "ivan").findViewById(R.id.ltSwipeDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        await("ivan removed", () -> db.findGroupMembershipsByGroupId(0).isEmpty() && row(list, "ivan") == null);

        ((TextView) contacts.findViewById(R.id.search_cleable_text)).setText("ivan");
        await("ivan found on the server", () -> row(list, "ivan") != null);
        row(list, "ivan").findViewById(R.id.contact_add_text).performClick();
        await("ivan added", () -> db.findGroupMembershipsByGroupId(0).size() == 1);
    }

    private static NavigationView mainScreen() throws Exception {
        launch(null);
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            if (screen instanceof NavigationView) {
                return (NavigationView) screen;
            }
        }
        throw new AssertionError("main screen not reached");
    }

    /** The list's row showing the name, laid out as a frame would; none while the list is hidden. */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
