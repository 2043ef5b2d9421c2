package app.privatekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.cache.impl.TestKeyStoreProvider;
import app.crypto.CryptoService;
import app.di.CryptoServiceDefinition;
import app.login.AccountTestBase;
import app.settings2.AppSettings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import messenger.database.service.DaoDatabaseService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.database.database.DatabaseService;

/**
 * Job 15 against the stand-in server: a new key pair is generated, its public key published, and
 * once the server accepts it the pair is kept (private key in the settings, public key under the
 * own id) and the key screen is told.
 */
public class KeyGenerationTest extends AccountTestBase {
    @Before
    public void keyDefinitions() {
        Module module = new Module(false, false);
        single(module, CryptoService.class, CryptoServiceDefinition.INSTANCE);
        Function2<Object, Object, DatabaseService> database = (scope, parameters) -> new DaoDatabaseService(RuntimeEnvironment.getApplication());
        single(module, DatabaseService.class, database);
        ContextFunctionsKt.loadKoinModules(module);
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList()), false);
    }

    @BeforeClass
    public static void keystore() {
        TestKeyStoreProvider.install();
    }

    @Test
    public void aGeneratedKeyPairIsPublishedAndKeptOnceTheServerAcceptsIt() throws Exception {
        long userId = signUp("gina").getLong("user_id");
        // A PIN is set (the key screen follows the PIN setup): its hash, kept by the keystore, opens the private settings.
        get(AppSettings.class).setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        Calls screen = new Calls();

        new PgpKeyGenerationTask(new PrivateKeyManager(Calls.record(PrivateKeySettingsPresenter.class, screen))).run();

        assertEquals("onKeyReset", screen.next("onKeyReset", "showKeyError").get(0));
        String privateKey = get(AppSettings.class).getPgpKey();
        String publicKey = get(DatabaseService.class).findPublicKeyById(userId).getKey();
        assertTrue(privateKey.contains("BEGIN PGP PRIVATE KEY"));
        assertTrue(publicKey.contains("BEGIN PGP PUBLIC KEY"));
        assertTrue(get(CryptoService.class).checkPassword(publicKey, privateKey));
    }
}
