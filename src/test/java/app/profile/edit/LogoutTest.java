package app.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

import app.chain.api.ChainApi;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MetaRepositoryDefinition;
import app.di.SyncManagerDefinition;
import app.di.UploadingAttachmentRepositoryDefinition;
import app.filecache.store.FileStore;
import app.login.AccountTestBase;
import app.push.token.TokenSender;
import app.settings2.AppSettings;
import app.sync.Syncable;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import messenger.database.service.DaoDatabaseService;

/**
 * Job 52: logging out from the settings: the server forgets this device's push token, then the local
 * data and the session go, and the user id is kept as the last one.
 */
public class LogoutTest extends AccountTestBase {
    private DaoDatabaseService database;

    @Before
    public void addStore() {
        database = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> database);
        single(module, MessageRepository.class, MessageRepositoryDefinition.INSTANCE);
        single(module, MetaRepository.class, MetaRepositoryDefinition.INSTANCE);
        single(module, DraftRepository.class, DraftRepositoryDefinition.INSTANCE);
        single(module, UploadingAttachmentRepository.class, UploadingAttachmentRepositoryDefinition.INSTANCE);
        single(module, FileStore.class, FileStoreDefinition.INSTANCE);
        single(module, Syncable.class, SyncManagerDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @After
    public void closeStore() {
        database.daoSession.getDatabase().close();
    }

    @Test
    public void thePushTokenIsClearedOnTheServerAndTheLocalDataGoes() throws Exception {
        JSONObject user = signUp("lou");
        AppSettings settings = get(AppSettings.class);
        settings.setLoggedIn(true);
        new TokenSender().registerToken("lou-device");
        await("the token registered", () -> "lou-device".equals(settings.getGsmToken()));
        database.insertOrReplaceContacts(new Contact(7L, "amy", "amy@example.org", "", false));
        Calls calls = new Calls();

        new ProfileSettingsPresenter(Calls.record(SettingsPresenter.class, calls)).clearSession();

        calls.next("showSaveButton");
        assertFalse(settings.isLoggedIn());
        assertEquals(user.getLong("user_id"), settings.getLoggedOutUserId());
        assertNull(database.findContactById(7L));
        Reply reply = new Reply();
        get(ChainApi.class).loadSettings(reply, reply);
        assertEquals("", reply.await().getString("fcm_token"));
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false),
                Collections.<kotlin.reflect.KClass<?>>emptyList()), false);
    }
}
