package app.privatekey;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.cache.impl.TestKeyStoreProvider;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;
import app.di.CryptoServiceDefinition;
import app.login.AccountTestBase;
import app.media.model.MediaFile;
import app.settings2.AppSettings;

import kotlin.jvm.functions.Function2;

import messenger.database.service.DaoDatabaseService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.database.database.DatabaseService;

/**
 * Jobs 15 and 16 against the stand-in server: a new key pair is generated, its public key published, and
 * once the server accepts it the pair is kept (private key in the settings, public key under the
 * own id) and the key screen is told; the private key is exported to a file and taken back from it
 * through the file picker, replacing the one in use.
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

    @Test
    public void aPrivateKeyExportedToAFileIsImportedBackInPlaceOfTheCurrentOne() throws Exception {
        long userId = signUp("hana").getLong("user_id");
        get(AppSettings.class).setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        CryptoService crypto = get(CryptoService.class);
        PgpKeyPair backedUp = crypto.generateKeyPair();
        get(AppSettings.class).setPgpKey(backedUp.privateKey);
        Calls screen = new Calls();
        PrivateKeyHost host = (PrivateKeyHost) Proxy.newProxyInstance(PrivateKeyHost.class.getClassLoader(), new Class<?>[] {PrivateKeyHost.class}, (proxy, method, args) -> {
            if (method.getName().equals("getContext")) return RuntimeEnvironment.getApplication();
            if (method.getName().equals("runOnUiThread")) ((Runnable) args[0]).run();
            return screen.invoke(proxy, method, args);
        });
        KeyGenPresenter presenter = new KeyGenPresenter(host);
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/private_key.asc");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(document, file);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(file.toByteArray()));

        presenter.onActivityResult(KeyGenPresenter.REQUEST_EXPORT, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(backedUp.privateKey, file.toString("UTF-8"));
        assertEquals(text("export_private_key"), screen.next("showToast").get(1));

        get(AppSettings.class).setPgpKey(crypto.generateKeyPair().privateKey);
        MediaFile picked = new MediaFile();
        picked.uri = document;
        presenter.onActivityResult(KeyGenPresenter.REQUEST_IMPORT, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(List.of(picked))));

        assertEquals("onKeyGenerationFinished", screen.next("onKeyGenerationFinished", "showToast").get(0));
        assertEquals(backedUp.privateKey, get(AppSettings.class).getPgpKey());
        assertTrue(crypto.checkPassword(get(DatabaseService.class).findPublicKeyById(userId).getKey(), backedUp.privateKey));
    }
}
