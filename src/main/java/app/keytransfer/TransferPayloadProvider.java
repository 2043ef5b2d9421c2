/*
 * Builds the text that the key-transfer QR code carries. It takes a fresh random key from the
 * CryptoService and a random UUID, records the pair in KeyTransferChecker.pendingKeys, and returns
 * both as a JSON object with "k" for the key and "i" for the id.
 */
package app.keytransfer;

import app.crypto.CryptoService;
import app.events2.KeyTransferChecker;
import app.security.AppResourceAccess;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TransferPayloadProvider extends AppResourceAccess implements TransferPayloadSource {

    public final QrPresenter presenter;

    public TransferPayloadProvider(QrPresenter qrPresenter) {
        Intrinsics.checkNotNullParameter(qrPresenter, "presenter");
        this.presenter = qrPresenter;
    }

    @Override
    public String buildPayload() {
        String transferKey = ((CryptoService) KeyTransferChecker.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateRandomKey();
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        // Every call adds a new UUID entry to pendingKeys mapped to a fresh transfer key, so each
        // redraw leaves one more entry.
        KeyTransferChecker.pendingKeys.put(uuid, transferKey);
        // The map holds the same key and UUID just stored in pendingKeys, so the payload names
        // that pending entry.
        Map map = MapsKt.mapOf(new Pair<>("k", transferKey), new Pair<>("i", uuid));
        String str = (String) map.get("i");
        String jSONObject = new JSONObject(map).toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject, "JSONObject(map).toString()");
        return jSONObject;
    }
}
