/*
 * Handles a failed token-refresh response: an error whose "num" is 3006 also posts
 * RefreshTokenRejectedEvent, and every error is then handed to the listener given at construction,
 * if there is one.
 */
package app.auth.session;

import app.core.model.JsonCallback;
import app.core.model.JsonListener;
import b.app.main.events.placeholder.RefreshTokenRejectedEvent;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshErrorHandler implements JsonCallback {
    /**
     * May be null, in which case the event is the only effect of an error.
     */
    public final JsonListener onFailure;

    public RefreshErrorHandler(JsonListener jsonListener) {
        this.onFailure = jsonListener;
    }

    @Override
    public void onError(JSONObject jSONObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jSONObject, "errorRefreshUpload");
        // optInt gives 0 when "num" is missing or not a number, so such errors skip the event.
        if (3006 == jSONObject.optInt("num")) {
            EventBus.getDefault().post(new RefreshTokenRejectedEvent());
        }
        JsonListener jsonListener = this.onFailure;
        if (jsonListener != null) {
            jsonListener.onResult(jSONObject);
        }
    }
}
