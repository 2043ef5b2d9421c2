package app.keytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.di.CryptoServiceDefinition;
import app.events2.KeyTransferChecker;
import app.network.socket.SessionTestBase;
import app.readqr.presenter.KeyExchangePresenter;
import app.readqr.presenter.PresenterView;
import app.settings2.AppSettings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;

/**
 * The key handling of the QR transfer: each QR carries a fresh one-time key under its id,
 * the sending device encrypts the private key with the key the id names, and only that QR's key
 * gives the private key back on the scanning device.
 */
public class QrKeyTransferTest extends SessionTestBase {
    private static final String PRIVATE_KEY = "-----BEGIN PGP PRIVATE KEY BLOCK-----\nxcLYBGV0c3QBCAC\n-----END PGP PRIVATE KEY BLOCK-----";

    /** What the sending device hands the server API (the call and its first argument). */
    private final List<Object> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void cryptoAndServerApi() {
        Module module = new Module(false, true);
        single(module, CryptoService.class, CryptoServiceDefinition.INSTANCE);
        Function2<Object, Object, ChainApi> api = (scope, parameters) -> (ChainApi) Proxy.newProxyInstance(ChainApi.class.getClassLoader(),
                new Class<?>[] {ChainApi.class}, (proxy, method, args) -> {
                    sent.add(method.getName());
                    sent.add(args != null && args.length > 0 ? args[0] : null);
                    return method.getReturnType() == long.class ? 0L : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        single(module, ChainApi.class, api);
        ContextFunctionsKt.loadKoinModules(module);
    }

    private static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, true), CollectionsKt.emptyList()), true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T none(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
    }

    @Test
    public void onlyTheKeyOfTheScannedQrDecryptsThePrivateKeySentForIt() throws Exception {
        TransferPayloadProvider provider = new TransferPayloadProvider(none(QrPresenter.class));
        JSONObject first = new JSONObject(provider.buildPayload());
        JSONObject second = new JSONObject(provider.buildPayload());
        String key = first.getString("k");
        assertEquals(16, key.length());
        assertNotEquals(key, second.getString("k"));

        // The sending device holds the private key; the scanning device reports the QR's id as ready.
        get(AppSettings.class).setPrivateKey(PRIVATE_KEY);
        JSONObject ready = new JSONObject().put("action", "KEY_TRANSFER_READY").put("device_id", first.getString("i"));
        assertTrue(KeyTransferChecker.INSTANCE.checkEvent(ready));
        assertEquals("transferKey", sent.get(0));
        String encrypted = (String) sent.get(1);
        assertNotEquals(PRIVATE_KEY, encrypted);

        KeyExchangePresenter receiver = new KeyExchangePresenter(none(PresenterView.class), null);
        assertEquals(PRIVATE_KEY, receiver.decryptKey(encrypted, key));
        assertNotEquals(PRIVATE_KEY, receiver.decryptKey(encrypted, second.getString("k")));
    }
}
