package app.login;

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

import org.junit.Before;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;

import app.analytics.Tracker;
import app.chain.api.ChainSession;
import app.di.AppStateStoreDefinition;
import app.di.JsonParserDefinition;
import app.di.ThemeResolverDefinition;
import app.di.TrackerDefinition;
import app.json.mapping.JsonParser;
import app.network.socket.SessionTestBase;
import app.prefs.state.AppStateStore;
import app.theme.api.ResourceService;
import app.theme.api.ThemeResolver;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * The sign-up, login and password jobs against the stand-in server: the session of SessionTestBase
 * plus the definitions of App's modules these flows look up (texts, error parser, tracker, app
 * state), the texts loaded as the login's session cleaner loads them, and the session started.
 */
public abstract class AccountTestBase extends SessionTestBase {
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
        session.start();
        await("connected", session::isOpen);
    }

    protected static String text(String key) {
        String text = get(ResourceService.class).getString(key);
        assertTrue("no text for " + key, text != null && !text.isEmpty());
        return text;
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition, Class<?>... also) {
        List<KClass<?>> secondary = new ArrayList<>();
        for (Class<?> other : also) {
            secondary.add(Reflection.getOrCreateKotlinClass(other));
        }
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false), secondary), false);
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
