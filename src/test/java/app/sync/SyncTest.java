package app.sync;

import static org.junit.Assert.assertEquals;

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
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;

import app.analytics.Tracker;
import app.chain.api.ChainSession;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.JsonParserDefinition;
import app.di.MembershipRepositoryDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MetaRepositoryDefinition;
import app.di.TrackerDefinition;
import app.filecache.store.FileStore;
import app.json.mapping.JsonParser;
import app.network.socket.SessionTestBase;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import messenger.database.service.DaoDatabaseService;
import org.talnefen.messenger.database.database.DatabaseService;

/**
 * Job 34: the periodic sync brings what the server holds (its map, then the groups and tickets) into
 * the local database.
 */
public class SyncTest extends SessionTestBase {
    private DaoDatabaseService database;
    private SyncManager sync;

    @Before
    public void addStore() {
        database = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> database);
        single(module, MessageRepository.class, MessageRepositoryDefinition.INSTANCE);
        single(module, MetaRepository.class, MetaRepositoryDefinition.INSTANCE);
        single(module, DraftRepository.class, DraftRepositoryDefinition.INSTANCE);
        single(module, MembershipRepository.class, MembershipRepositoryDefinition.INSTANCE);
        single(module, JsonParser.class, JsonParserDefinition.INSTANCE);
        single(module, FileStore.class, FileStoreDefinition.INSTANCE);
        single(module, Tracker.class, TrackerDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @After
    public void stopSync() {
        if (sync != null) {
            sync.stop();
        }
        database.daoSession.getDatabase().close();
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false),
                Collections.<kotlin.reflect.KClass<?>>emptyList()), false);
    }

    /** Another device of the user: a plain socket speaking the server's envelope. */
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

    @Test
    public void theServersGroupsAndTicketsComeIntoTheLocalStore() throws Exception {
        get(ChainSession.class).start();
        await("connected", () -> get(ChainSession.class).isOpen());
        JSONObject user = signUp("syncer");
        JSONObject group = call(user, "group/create", new JSONObject().put("name", "Team").put("users_id", new JSONArray()));
        JSONObject ticket = call(user, "ticket/create", new JSONObject().put("group_id", group.getLong("group_id"))
                .put("message_text", "first").put("sync_string", "s1").put("users_id", new JSONArray()));
        long ticketId = ticket.getLong("ticket_id");

        sync = new SyncManager();
        sync.start();

        await("the ticket stored", () -> database.findTicketById(ticketId) != null);
        long groupId = group.getLong("group_id");
        assertEquals(groupId, database.findTicketById(ticketId).getGroupId());
        await("the group stored", () -> database.getAllGroups().stream().anyMatch(stored -> stored.getId() == groupId));
    }
}
