package app.events2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.chain.api.ChainApi;
import app.core.types.pref.PreferenceKey;
import app.di.ActivityLifecycleTracker;
import app.login.AccountTestBase;
import app.login.LoginPresenter;
import app.login.LoginView;
import app.nav.intents.ActivityHost;
import app.nav.intents.NotificationLauncher;
import app.settings2.AppSettings;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.AppTestRunner;

/**
 * Job 35: a server event on the session's "info" channel (here another user's new ticket for the
 * logged-in user) is loaded into the local store, through the subscription App makes. Job 36: an FCM
 * push received while the app is in the background shows a notification that opens its ticket.
 */
@RunWith(AppTestRunner.class)
public class ServerEventAndPushTest extends AccountTestBase {
    @Before
    public void addStore() {
        ContextFunctionsKt.loadKoinModules(storeModule());
    }

    @After
    public void forgetLifecycle() {
        ActivityLifecycleTracker.instance = null;
    }

    @Test
    public void anotherUsersNewTicketComesIntoTheLocalStore() throws Exception {
        Reply bob = new Reply();
        get(ChainApi.class).registerDevice("eventbob@example.org", "secret-bob", "bob_event", bob, bob);
        JSONObject other = bob.await();
        Reply ann = new Reply();
        get(ChainApi.class).registerDevice("eventann@example.org", "secret-ann", "ann_event", ann, ann);
        long annId = ann.await().getLong("user_id");
        Calls view = new Calls();
        new LoginPresenter(Calls.record(LoginView.class, view)).login("eventann@example.org", "secret-ann");
        view.next("onLoginSuccess");
        EventReceiver.INSTANCE.registerInfoCallback(); // as App's loop does once the session is open

        JSONObject ticket = call(other, "api/v1/ticket/create", new JSONObject().put("group_id", 0)
                .put("message_text", "for ann").put("sync_string", "e1").put("users_id", new JSONArray().put(annId)));
        long ticketId = ticket.getLong("ticket_id");

        await("the ticket stored", () -> database.findTicketById(ticketId) != null);
    }

    @Test
    public void aPushShowsANotificationThatOpensItsTicket() throws Exception {
        get(AppSettings.class).setLoggedIn(true);
        // App's lifecycle tracker, no screen started: the app is in the background.
        ActivityLifecycleTracker.instance = new ActivityLifecycleTracker(RuntimeEnvironment.getApplication(), null);
        JSONObject data = new JSONObject().put("ticket_id", 77).put("group_id", 3).put("group_ticket_id", 5)
                .put("user_id", 999).put("userName", "bob");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("fcm")
                .addData("payload", new JSONObject().put("type", 1).put("data", data).toString()).build());

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(77).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // MainActivity hands the intent it was opened with to its NotificationLauncher.
        new NotificationLauncher(new ActivityHost() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void startActivity(Intent intent) { RuntimeEnvironment.getApplication().startActivity(intent); }
            public void finish() {}
            public void overridePendingTransition(int enter, int exit) {}
            public void applyActivityTransition() {}
        }).handleIntent(tapped, false);

        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!ChatView.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(77, started.getLongExtra(PreferenceKey.TICKET_ID_KEY.name(), 0));
        assertEquals(3, started.getLongExtra(PreferenceKey.TICKET_GROUP_ID.name(), 0));
    }
}
