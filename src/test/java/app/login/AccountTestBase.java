package app.login;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;

import app.analytics.Tracker;
import app.chain.api.ChainSession;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.di.AppStateStoreDefinition;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.JsonParserDefinition;
import app.di.MembershipRepositoryDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MetaRepositoryDefinition;
import app.di.ThemeResolverDefinition;
import app.di.TrackerDefinition;
import app.di.UploadingAttachmentRepositoryDefinition;
import app.filecache.store.FileStore;
import app.json.mapping.JsonParser;
import app.network.socket.SessionTestBase;
import app.prefs.state.AppStateStore;
import app.theme.api.ResourceService;
import app.theme.api.ThemeResolver;
import messenger.database.service.DaoDatabaseService;
import org.talnefen.messenger.database.database.DatabaseService;

/**
 * The sign-up, login and password jobs against the stand-in server: the session of SessionTestBase
 * plus the definitions of App's modules these flows look up (texts, error parser, tracker, app
 * state), the texts loaded as the login's session cleaner loads them, and the session started; the
 * local store for the tests that ask for it.
 */
public abstract class AccountTestBase extends SessionTestBase {
    protected DaoDatabaseService database;

    @Before
    public void addAccountDefinitions() {
        Module module = new Module(false, false);
        single(module, ThemeResolver.class, ThemeResolverDefinition.INSTANCE, ResourceService.class);
        single(module, JsonParser.class, JsonParserDefinition.INSTANCE);
        single(module, Tracker.class, TrackerDefinition.INSTANCE);
        single(module, AppStateStore.class, AppStateStoreDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
        get(ResourceService.class).loadStrings();
    }

    /** The session to the server, up as App's keep-alive loop starts it. */
    @Before
    public void connect() throws Exception {
        ChainSession session = get(ChainSession.class);
        session.connect();
        await("connected", session::isOpen);
    }

    protected static String text(String key) {
        String text = get(ResourceService.class).getString(key);
        assertTrue("no text for " + key, text != null && !text.isEmpty());
        return text;
    }

    /**
     * A module with a fresh local store and the repositories on it, as App's modules register them;
     * the caller adds its own definitions and loads it. The store closes after the test.
     */
    protected Module storeModule() {
        database = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> database);
        single(module, MessageRepository.class, MessageRepositoryDefinition.INSTANCE);
        single(module, MetaRepository.class, MetaRepositoryDefinition.INSTANCE);
        single(module, DraftRepository.class, DraftRepositoryDefinition.INSTANCE);
        single(module, FileStore.class, FileStoreDefinition.INSTANCE);
        single(module, MembershipRepository.class, MembershipRepositoryDefinition.INSTANCE);
        single(module, UploadingAttachmentRepository.class, UploadingAttachmentRepositoryDefinition.INSTANCE);
        return module;
    }

    @After
    public void closeStore() {
        if (database != null) {
            database.daoSession.getDatabase().close();
        }
    }

    /** A screen or callback that keeps what the code tells it: each call as its name and arguments. */
    protected static final class Calls implements InvocationHandler {
        private final BlockingQueue<List<Object>> calls = new LinkedBlockingQueue<>();

        public Calls() {
        }

        @SuppressWarnings("unchecked")
        public static <T> T record(Class<T> type, Calls calls) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, calls);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call);
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            return null;
        }

        /** The next call named one of the names (others are skipped), waiting for the server's answer. */
        public List<Object> next(String... names) throws InterruptedException {
            long end = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < end) {
                List<Object> call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (call != null && Arrays.asList(names).contains(call.get(0))) {
                    return call;
                }
            }
            throw new AssertionError("no call of " + Arrays.toString(names));
        }
    }
}
