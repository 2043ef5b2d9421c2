package app.events2;

import app.core.model.JsonFunction;
import app.theme.api.ResourceService;
import app.events.keytransfer.KeyTransferProcessEvent;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Success side of the transferKey call in KeyTransferChecker. Posts the "transferQRSuccess" text as
 * a KeyTransferProcessEvent and does not read the response data.
 */
public final class TransferSuccessCallback implements JsonFunction {

    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        EventBus eventBus = EventBus.getDefault();
        String string = ((ResourceService) KeyTransferChecker.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("transferQRSuccess");
        Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"transferQRSuccess\")");
        eventBus.post(new KeyTransferProcessEvent(string));
    }
}
