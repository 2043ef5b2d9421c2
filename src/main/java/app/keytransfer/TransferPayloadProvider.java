package app.keytransfer;

import app.crypto.CryptoService;
import app.events2.KeyTransferChecker;
import app.security.AppResourceAccess;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import w.Pair;
import w.k.f;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Builds the QR payload: JSON with "k", the private key, and "i", a random UUID.
 */
public final class TransferPayloadProvider extends AppResourceAccess implements TransferPayloadSource {

    public final QrPresenter presenter;

    public TransferPayloadProvider(QrPresenter qrPresenter) {
        Intrinsics.e(qrPresenter, "presenter");
        this.presenter = qrPresenter;
    }

    @Override
    public String buildPayload() {
        String privateKey = ((CryptoService) KeyTransferChecker.INSTANCE.getKoin().b.b(Reflection.a(CryptoService.class), null, null)).getPrivateKey();
        String uuid = UUID.randomUUID().toString();
        Intrinsics.d(uuid, "randomUUID().toString()");
        // Every call adds a new UUID entry to pendingKeys mapped to the same private key, so each
        // redraw leaves one more entry.
        KeyTransferChecker.pendingKeys.put(uuid, privateKey);
        Map map = f.t(new Pair<>("k", privateKey), new Pair<>("i", uuid));
        String str = (String) map.get("i");
        String jSONObject = new JSONObject(map).toString();
        Intrinsics.d(jSONObject, "JSONObject(map).toString()");
        return jSONObject;
    }
}
