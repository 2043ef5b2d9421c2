/*
 * Dispatches key-transfer push events by their action step. No step runs unless a master password
 * is set. Request-style steps are posted as KeyTransferRequestEvent, and the transfer step
 * encrypts the stored key text for a device listed in pendingKeys and hands it to ChainApi, whose
 * two callbacks report the outcome as events. The boolean result says whether the step was
 * dispatched, not whether a transfer finished.
 */
package app.events2;

import app.crypto.CryptoService;
import org.koin.java.KoinJavaComponent;
import app.chain.api.ChainApi;
import app.core.types.KeyTransferStep;
import app.events.keytransfer.KeyTransferFailEvent;
import app.events.keytransfer.KeyTransferRequestEvent;
import app.message.data.MessageStore;
import app.theme.api.ResourceService;

import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class KeyTransferChecker implements KoinComponent {

    public static final KeyTransferChecker INSTANCE = new KeyTransferChecker();
    /**
     * Static map from device id to the key string used when encrypting for that device; checkEvent
     * only reads it.
     */
    public static final Map<String, String> pendingKeys = new LinkedHashMap<>();

    public final boolean checkEvent(JSONObject eventData) {
        Intrinsics.checkNotNullParameter(eventData, "eventData");
        System.out.println(Intrinsics.stringPlus("__KEY_TRANSFER ==checkEvent== ", eventData));
        // Without a master password the noPrivateKey string from ResourceService is posted as a
        // failure and false is returned.
        if (!((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet()) {
            EventBus eventBus = EventBus.getDefault();
            String string = ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("noPrivateKey");
            Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"noPrivateKey\")");
            eventBus.post(new KeyTransferFailEvent(string));
            return false;
        }
        String action = eventData.optString("action");
        String deviceId = eventData.optString("device_id");
        Intrinsics.checkNotNullExpressionValue(action, "action");
        // valueOf throws IllegalArgumentException when action, including a missing one, names no
        // KeyTransferStep constant.
        KeyTransferStep step = KeyTransferStep.valueOf(action);
        // Branches follow the declaration order of KeyTransferStep, so reordering its constants
        // changes which branch each step takes; steps 0 and 1 carry no device id, and step 3 does.
        int ordinal = step.ordinal();
        if (ordinal == 0) {
            EventBus.getDefault().post(new KeyTransferRequestEvent(step, null));
            return true;
        } else if (ordinal == 1) {
            EventBus.getDefault().post(new KeyTransferRequestEvent(step, null));
            return true;
        } else if (ordinal == 2) {
            // A device without a pending key is logged and rejected with false, and no failure
            // event is posted.
            String publicKey = pendingKeys.get(deviceId);
            if (publicKey != null) {
                String currentPrivateKey = ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getDraft();
                // Throws if the store returns null, so nothing is encrypted in that case.
                Intrinsics.checkNotNull(currentPrivateKey);
                // The QR's one-time key ("k"): the receiving device decrypts with the same key.
                String encryptedKey = ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).encryptTextSymmetric(currentPrivateKey, publicKey);
                // A null ciphertext is reported with the same noPrivateKey failure as a missing
                // master password.
                if (encryptedKey == null) {
                    EventBus eventBus = EventBus.getDefault();
                    String string = ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("noPrivateKey");
                    Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"noPrivateKey\")");
                    eventBus.post(new KeyTransferFailEvent(string));
                    return false;
                }
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).transferKey(encryptedKey, new TransferSuccessCallback(), new TransferFailureCallback());
                return true;
            } else {
                System.out.println(Intrinsics.stringPlus("__KEY_TRANSFER_KEY no key for device ", deviceId));
                return false;
            }
        } else if (ordinal == 3) {
            EventBus.getDefault().post(new KeyTransferRequestEvent(step, deviceId));
            return true;
        }
        // Reached only for an ordinal above 3, that is, a KeyTransferStep constant that has no
        // branch here.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
