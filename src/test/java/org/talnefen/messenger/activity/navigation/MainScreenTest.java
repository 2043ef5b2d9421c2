/*
 * Runs the signed-in main screen, NavigationView, against the test server and checks what it lists
 * and what it opens. Tests first make groups and tickets through ChainApi with ask(), which turns
 * the callback API into a blocking call that fails on an error answer. They then open the screen
 * and read the ticket RecyclerView by item id through listed() and row(). Drawer items are clicked
 * by view id and groups by name through group(). Started screens are read from Robolectric's queue
 * of started intents by nextStarted(). Some tests edit the local database and restart the process;
 * one points VersionChecker at a local HTTP server and restores it in finally.
 */
package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/** The main screen as a signed-in start reaches it, against the stand-in server. */
public class MainScreenTest extends StartTestBase {
    /** The drawer's categories and groups choose the tickets listed. */
    @Test
    public void theDrawersCategoriesAndGroupsChooseTheListedTickets() throws Exception {
        signIn("abby@example.org", "secret-abby");
        // The group's server id, taken from the createGroup answer, is later used as the group of
        // the second ticket.
        long crew = ask(a -> api().createGroup("Crew", new long[0], a, a)).getLong("group_id");
        // All three tickets are made on the server before the screen opens, so they reach the list
        // through the start's sync.
        long own = newTicket(0, "alpha note", "abby-1");
        long crews = newTicket(crew, "beta note", "abby-2");
        long deferred = newTicket(0, "gamma note", "abby-3");
        ask(a -> api().updateTicket(deferred, 5, System.currentTimeMillis() + 86_400_000L, a, a)); // deferred for a day, as the row's defer does
        NavigationView screen = mainScreen();

        screen.findViewById(R.id.menu_category_item_delayed).performClick();
        // Comparing with Set.of ignores row order, and equality also means no other ticket row is
        // shown.
        waitUntil("the own ticket under outgoing", () -> listed(screen).equals(Set.of(own)));
        // The group shown, the first of the drawer's list, has its name in the bar (it was blank).
        assertFalse(((TextView) screen.findViewById(R.id.text_first_tab)).getText().toString().isEmpty());
        screen.findViewById(R.id.menu_category_item_incoming).performClick();
        waitUntil("the deferred ticket under delayed", () -> listed(screen).equals(Set.of(deferred)));
        screen.findViewById(R.id.menu_category_item_profile).performClick();
        // An empty set means no row with a contentLayout is on screen for this category.
        waitUntil("nothing incoming", () -> listed(screen).isEmpty());

        // The group is chosen before the category, so the same category item now lists only the
        // ticket created with the group's id.
        group(screen, "Crew").performClick();
        screen.findViewById(R.id.menu_category_item_delayed).performClick();
        waitUntil("the group's ticket", () -> listed(screen).equals(Set.of(crews)));
    }

    /** An own ticket that an earlier version left without a tab (the database upgraded at the next start) keeps its outgoing mark. */
    @Test
    public void anOwnTicketWithoutATabFromAnEarlierVersionKeepsItsOutgoingMark() throws Exception {
        signIn("fern@example.org", "secret-fern");
        long own = newTicket(0, "alpha note", "fern-1");
        NavigationView first = mainScreen();
        first.findViewById(R.id.menu_category_item_delayed).performClick();
        waitUntil("the own ticket under outgoing", () -> listed(first).equals(Set.of(own)));
        // The text colour of the type label is kept so the same label can be compared after the
        // upgrade below.
        int outgoingMark = ((TextView) row(first, own).findViewById(R.id.txtTicketType)).getCurrentTextColor();
        // The DatabaseService from Koin is cast to DaoDatabaseService to reach greenDAO's raw
        // database for direct SQL.
        org.greenrobot.greendao.database.Database db = ((messenger.database.service.DaoDatabaseService) KoinJavaComponent.get(
                org.talnefen.messenger.database.database.DatabaseService.class)).daoSession.getDatabase();
        // Every META row gets a TAB of -1, the state the test's description gives for tickets left
        // by the earlier version.
        db.execSQL("UPDATE META SET TAB = -1");
        // Lowering SQLite's user_version makes the next open see an older schema version, so the
        // upgrade runs at the restart.
        db.execSQL("PRAGMA user_version = 20");

        // The restart reopens the database, running its upgrade, before the main screen is opened
        // again.
        restartProcess();
        NavigationView screen = unlockedMainScreen();
        screen.findViewById(R.id.menu_category_item_delayed).performClick();
        waitUntil("the own ticket still under outgoing", () -> listed(screen).equals(Set.of(own)));
        // The same colour after the upgrade means the ticket kept its earlier type mark.
        assertEquals(outgoingMark, ((TextView) row(screen, own).findViewById(R.id.txtTicketType)).getCurrentTextColor());
    }

    /** Two groups deleted from a background thread (as the sync tells them) before the main thread runs both leave the drawer. */
    @Test
    public void twoGroupsDeletedFromABackgroundThreadBothLeaveTheDrawer() throws Exception {
        signIn("edda@example.org", "secret-edda");
        long crew = ask(a -> api().createGroup("Crew", new long[0], a, a)).getLong("group_id");
        long deck = ask(a -> api().createGroup("Deck", new long[0], a, a)).getLong("group_id");
        NavigationView screen = mainScreen();
        // Waits until the adapter exists and holds both new groups, since the drawer fills only
        // after the start's sync.
        waitUntil("both groups in the drawer", () -> screen.getGroupsAdapter() != null
                && screen.getGroupsAdapter().groups.stream().filter(g -> g.getId() == crew || g.getId() == deck).count() == 2);
        // For example, with 4 groups in the drawer, before is 4 and the assertion below expects 2.
        int before = screen.getGroupsAdapter().groups.size();
        java.util.List<Long> deleted = new java.util.ArrayList<>();
        // The ids are taken from the adapter's list, so only groups that are really shown are
        // deleted.
        screen.getGroupsAdapter().groups.forEach(g -> { if (g.getId() == crew || g.getId() == deck) deleted.add(g.getId()); });
        // Both events are posted from one background thread. join() makes sure both are posted
        // before idle() lets the main thread handle them together.
        Thread sync = new Thread(() -> deleted.forEach(id -> org.greenrobot.eventbus.EventBus.getDefault().post(new loadingevents.OnGroupDeleted(id))));
        sync.start();
        sync.join();
        idle();
        assertEquals(before - 2, screen.getGroupsAdapter().groups.size());
        // Checks that the two removed entries are the deleted groups and not two others.
        assertTrue(screen.getGroupsAdapter().groups.stream().noneMatch(g -> g.getId() == crew || g.getId() == deck));
    }

    /** A group of one ticket lists it from the start, and another user's new ticket joins the list live. */
    @Test
    public void aGroupOfOneTicketListsItAndANewTicketJoinsLive() throws Exception {
        signIn("dora@example.org", "secret-dora");
        long own = newTicket(0, "alpha note", "dora-1");
        NavigationView screen = mainScreen();
        // equals rather than contains: the one own ticket must be the only row.
        waitUntil("the one ticket", () -> listed(screen).equals(Set.of(own)));
        // Its title and message are drawn in a colour (the drawer's palette gave them 0, unseen).
        assertEquals(0xFF, android.graphics.Color.alpha(((TextView) row(screen, own).findViewById(R.id.txtTitle)).getCurrentTextColor()));
        assertEquals(0xFF, android.graphics.Color.alpha(((TextView) row(screen, own).findViewById(R.id.txtLastMessageText)).getCurrentTextColor()));
        try (OtherUser bob = new OtherUser(server.port(), "dorabob")) {
            long live = bob.ticketTo(settings().getUserId(), "beta note");
            // contains rather than equals, because the own ticket stays listed beside the new one.
            waitUntil("the new ticket", () -> listed(screen).contains(live));
        }
    }

    /** Text typed into the search narrows the list; a swiped ticket shows its status buttons. */
    @Test
    public void theSearchNarrowsTheListAndASwipedTicketShowsItsStatusButtons() throws Exception {
        signIn("bree@example.org", "secret-bree");
        long alpha = newTicket(0, "alpha note", "bree-1");
        long beta = newTicket(0, "beta note", "bree-2");
        NavigationView screen = mainScreen();
        screen.findViewById(R.id.menu_category_item_delayed).performClick();
        waitUntil("both tickets", () -> listed(screen).equals(Set.of(alpha, beta)));

        android.widget.EditText search = screen.findViewById(R.id.text_search);
        search.requestFocus();
        // The query is uppercase while the message is "beta note", so the match below shows the
        // search ignores case.
        search.setText("BETA");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("only the ticket whose message matches", () -> listed(screen).equals(Set.of(beta)));

        SwipeLayout row = (SwipeLayout) row(screen, beta);
        // The swipe starts near the row's right edge, so the row opens to the side where its
        // buttons lie.
        swipeLeft(row);
        waitUntil("the row open", () -> row.getOpenStatus() == SwipeLayout.Status.Open);
        assertEquals(View.VISIBLE, row.findViewById(R.id.finishLayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delayLayout).getVisibility());

        // A second query on the same open search; the assertion below checks its title.
        search.setText("ALPHA");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("a second query", () -> listed(screen).equals(Set.of(alpha)));
        // Still a text search, titled with the group (a second query turned it into a member search for "null").
        assertFalse(((TextView) screen.findViewById(R.id.text_first_tab_search)).getText().toString().contains("null"));
    }

    /**
     * The status bar follows the connection; the drawer opens the settings, the contacts and a
     * new ticket, the toolbar's avatar the selected group's settings.
     */
    @Test
    public void theStatusBarFollowsTheConnectionAndTheScreenOpensTheOthers() throws Exception {
        signIn("cas@example.org", "secret-cas");
        // A confirmed account: its bar tells the connection only (an unconfirmed one asks to confirm).
        app.ui.connection.EmailConfirmationChecker.INSTANCE.sendConfirmationRequest(server.confirmCode("cas@example.org"));
        // The wait ends once the server no longer holds a code for the account, taken here as the
        // confirmation having gone through.
        waitUntil("confirmed", () -> server.confirmCode("cas@example.org") == null);
        settings().setEmailConfirmed(true);
        // A group is made so that the avatar click at the end has a selected group whose settings
        // can open.
        ask(a -> api().createGroup("Crew", new long[0], a, a));
        NavigationView screen = mainScreen();
        TextView status = screen.findViewById(R.id.txvStatus);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the no-network step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // Each CONNECTIVITY_ACTION broadcast makes the screen read the connectivity state again
        // and update the status text.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("connected", () -> screen.translate("connected").contentEquals(status.getText()));
        // A null active network is Robolectric's way of having no connection, which should show
        // the noInternet text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("no internet", () -> screen.translate("noInternet").contentEquals(status.getText()));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("connected again", () -> screen.translate("connected").contentEquals(status.getText()));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_text).getVisibility());
        screen.findViewById(R.id.profile_text).performClick();
        // nextStarted throws away any other intents queued before the settings screen's intent.
        nextStarted(SettingsView.class);
        backTo(screen);
        screen.findViewById(R.id.menu_item_contacts).performClick();
        // The contacts item starts ContactsView with a type extra of 0; the default of -1 would
        // show the extra was missing.
        assertEquals(0, nextStarted(ContactsView.class).getIntExtra("type", -1));
        backTo(screen);
        screen.findViewById(R.id.menu_category_item_outcoming).performClick();
        // The item with id menu_category_item_outcoming starts the same screen with type 3.
        assertEquals(3, nextStarted(ContactsView.class).getIntExtra("type", -1));
        backTo(screen);
        group(screen, "Crew").performClick();
        // idle() lets the group selection settle before the toolbar's avatar is clicked.
        idle();
        screen.findViewById(R.id.avatar).performClick();
        nextStarted(GroupSettingsView.class);
    }

    /**
     * The store (its page served here, as VersionCheckTest serves it) has a newer build: the main screen
     * tells it once, with the store's address, even when the store answers while the screen is still being made;
     * opened again within 3 days, it doesn't ask the store again.
     */
    @Test
    public void aNewerBuildInTheStoreIsToldOnceIn3Days() throws Exception {
        // Counts requests to the store page, so the second start's lack of a fetch can be checked.
        java.util.concurrent.atomic.AtomicInteger fetches = new java.util.concurrent.atomic.AtomicInteger();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        com.sun.net.httpserver.HttpServer store = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Every request is counted and answered with status 200 and the same fixed page; the byte
        // length sent in the headers must match what is written.
        store.createContext("/store", exchange -> {
            fetches.incrementAndGet();
            byte[] page = ("<div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\">"
                    + "<span>Current Version</span><span><div><span>1.5 (265)</span></div></span></div></div>").getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        // storePageUrl is a static field, so its value is saved here and restored in finally;
        // otherwise later tests would keep the local address.
        String storePage = app.core.VersionChecker.storePageUrl;
        app.core.VersionChecker.storePageUrl = "http://127.0.0.1:" + store.getAddress().getPort() + "/store";
        try {
            signIn("dora@example.org", "secret-dora");
            // The main screen takes a moment to be made (on the main thread, before it starts): the store answers in it.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((android.app.Application.ActivityLifecycleCallbacks) java.lang.reflect.Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {android.app.Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onActivityPostCreated") && args[0] instanceof NavigationView) Thread.sleep(1000);
                        return null;
                    }));
            mainScreen();
            // getLatestDialog is Robolectric's most recently shown dialog, taken here as the
            // update notice.
            waitUntil("the update told", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
            android.widget.TextView told = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The message must include the store address now in storePageUrl, which is the local
            // server's address.
            assertTrue(told.getText().toString().contains(app.core.VersionChecker.storePageUrl));
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

            // The restart reopens the app within the 3-day window, since only a second has passed
            // since the first fetch.
            restartProcess();
            unlockedMainScreen();
            // One second with idle() gives any new store fetch time to arrive before the count is
            // read.
            Thread.sleep(1000);
            idle();
            // A count of 1 means only the first start fetched the page.
            assertEquals(1, fetches.get());
        } finally {
            app.core.VersionChecker.storePageUrl = storePage;
            store.stop(0);
        }
    }

    /** The user back on the screen (it pauses and resumes, as when an opened screen closes). */
    private static void backTo(Activity screen) {
        // Calls pause and then resume through the instrumentation, and idle() runs the work that
        // onResume posts.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
    }

    private static ChainApi api() {
        return KoinJavaComponent.get(ChainApi.class);
    }

    /** A ticket of the signed-in account in the group, made on the server before the start. */
    private static long newTicket(long groupId, String firstMessage, String syncString) throws Exception {
        // Returns the ticket_id from the server's answer; ask fails the test if the answer is an
        // error.
        return ask(a -> api().createTicket(groupId, firstMessage, new long[0], null, null, null, syncString, 0, a, a)).getLong("ticket_id");
    }

    /** The ids of the tickets the list shows. */
    private static Set<Long> listed(NavigationView screen) {
        // Only children that are laid out are read, so rows scrolled out of view are not in the
        // set.
        RecyclerView list = screen.findViewById(R.id.rv_tickets);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows without a contentLayout are skipped, so only ticket rows are counted.
            if (child.findViewById(R.id.contentLayout) != null) {
                // getChildItemId gives the adapter's stable id, which the tests compare with the
                // server's ticket ids.
                ids.add(list.getChildItemId(child));
            }
        }
        return ids;
    }

    /**
     * Returns the first laid-out row with the ticket's id and a contentLayout, and fails with an
     * AssertionError naming the id otherwise.
     */
    private static View row(NavigationView screen, long ticketId) {
        RecyclerView list = screen.findViewById(R.id.rv_tickets);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildItemId(list.getChildAt(i)) == ticketId && list.getChildAt(i).findViewById(R.id.contentLayout) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("not listed: " + ticketId);
    }

    private static View group(NavigationView screen, String name) {
        RecyclerView groups = screen.findViewById(R.id.list_categories);
        for (int i = 0; i < groups.getChildCount(); i++) {
            // contentEquals compares the name's characters with the CharSequence shown, whatever
            // its type.
            if (name.contentEquals(((TextView) groups.getChildAt(i).findViewById(R.id.group_name)).getText())) {
                return groups.getChildAt(i);
            }
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * Builds a drag by hand: down at mid height 10 px from the right edge, ten moves each a
     * twelfth of the width further left and 10 ms apart, then up at 120 ms. For a 1200 px row it
     * starts at x 1190, steps 100 px, and lifts at x 190.
     */
    private static void swipeLeft(View row) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, x = row.getWidth() - 10f, step = row.getWidth() / 12f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x - 10 * step, y, 0));
    }

    /**
     * Drains the queue of started intents until one targets the given class. Intents passed over
     * on the way are lost to later calls. The one-element array carries the match out of the
     * lambda.
     */
    private static Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil("started: " + type.getSimpleName(), () -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                    i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * One type for both callbacks, so a single object can be passed as both the success and the
     * error handler, as the (a, a) calls do.
     */
    interface Answer extends JsonFunction, JsonCallback {}

    private static JSONObject ask(java.util.function.Consumer<Answer> request) throws Exception {
        java.util.concurrent.BlockingQueue<JSONObject> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        // An error is wrapped under an "error" key in the same queue, so the first answer of
        // either kind ends the wait.
        request.accept(new Answer() {
            public void onSuccess(JSONObject data) { answers.add(data); }
            public void onError(JSONObject error) throws org.json.JSONException { answers.add(new JSONObject().put("error", error)); }
        });
        JSONObject[] got = new JSONObject[1];
        waitUntil("the server's answer", () -> (got[0] = answers.poll()) != null);
        // The answer itself is the failure message, so an error's content shows in the test
        // report.
        assertFalse(String.valueOf(got[0]), got[0].has("error"));
        return got[0];
    }

    /** Follows the app's starts (as the system would) up to the screen of the type. */
    private static Activity follow(Class<? extends Activity> type) throws Exception {
        for (Activity screen = followStarted(); screen != null; screen = followStarted()) {
            if (type.isInstance(screen)) {
                return screen;
            }
        }
        throw new AssertionError("not reached: " + type.getName());
    }

}
