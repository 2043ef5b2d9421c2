package app.events2;

import app.core.model.JsonCallback;
import app.theme.api.ResourceService;
import app.events.keytransfer.KeyTransferFailEvent;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Failure side of the transferKey call in KeyTransferChecker. Posts the "transferQRFail" text as a
 * KeyTransferFailEvent and does not read the error body.
 */
public final class TransferFailureCallback implements JsonCallback {

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        EventBus eventBus = EventBus.getDefault();
        String string = ((ResourceService) KeyTransferChecker.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("transferQRFail");
        Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"transferQRFail\")");
        eventBus.post(new KeyTransferFailEvent(string));
    }
}
