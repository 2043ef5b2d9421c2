package app.events2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.chain.api.ChainApi;
import app.core.types.pref.PreferenceKey;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.di.ActivityLifecycleTracker;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.MembershipRepositoryDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MetaRepositoryDefinition;
import app.filecache.store.FileStore;
import app.login.AccountTestBase;
import app.login.LoginPresenter;
import app.login.LoginView;
import app.nav.intents.ActivityHost;
import app.nav.intents.NotificationLauncher;
import app.settings2.AppSettings;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import messenger.database.service.DaoDatabaseService;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.AppTestRunner;

/**
 * Job 35: a server event on the session's "info" channel (here another user's new ticket for the
 * logged-in user) is loaded into the local store, through the subscription App makes. Job 36: an FCM
 * push received while the app is in the background shows a notification that opens its ticket.
 */
@RunWith(AppTestRunner.class)
public class ServerEventAndPushTest extends AccountTestBase {
    private DaoDatabaseService database;

    @Before
    public void addStore() {
        database = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> database);
        single(module, MessageRepository.class, MessageRepositoryDefinition.INSTANCE);
        single(module, MetaRepository.class, MetaRepositoryDefinition.INSTANCE);
        single(module, DraftRepository.class, DraftRepositoryDefinition.INSTANCE);
        single(module, MembershipRepository.class, MembershipRepositoryDefinition.INSTANCE);
        single(module, FileStore.class, FileStoreDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @After
    public void closeStore() {
        ActivityLifecycleTracker.instance = null;
        database.daoSession.getDatabase().close();
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false),
                Collections.<kotlin.reflect.KClass<?>>emptyList()), false);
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

        JSONObject ticket = call(other, "ticket/create", new JSONObject().put("group_id", 0)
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

    /** The other user's device: a plain socket speaking the server's envelope. */
    private static JSONObject call(JSONObject user, String method, JSONObject data) throws Exception {
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        WebSocket socket = new WebSocketFactory().setVerifyHostname(false).createSocket("wss://127.0.0.1:" + server.port())
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket ws, String text) throws Exception {
                        JSONObject in = new JSONObject(text);
                        if (in.getJSONObject("meta").getInt("type") == 3) {
                            replies.add(in);
                        }
                    }
                }).connect();
        try {
            data.put("user_id", user.getLong("user_id")).put("token", user.getString("access_token"));
            socket.sendText(new JSONObject().put("meta", new JSONObject().put("request_id", UUID.randomUUID().toString())
                    .put("type", 0).put("platform", "Android")).put("method", "api/v1/" + method).put("data", data).toString());
            return replies.poll(10, TimeUnit.SECONDS).getJSONObject("data");
        } finally {
            socket.disconnect();
        }
    }
}
