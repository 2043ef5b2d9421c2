/*
 * Success handler for one key-transfer step request; it routes the reply to the
 * KeyTransferListener according to the step's ordinal.
 */
package app.readqr.presenter;

import app.core.model.JsonFunction;
import app.core.types.KeyTransferStep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class StepCallback implements JsonFunction {
    /**
     * The step this callback was made for; the reply JSON itself is never read.
     */
    public final KeyTransferStep step;
    public final KeyExchangePresenter presenter;

    public StepCallback(KeyTransferStep keyTransferStep, KeyExchangePresenter keyExchangePresenter) {
        this.step = keyTransferStep;
        this.presenter = keyExchangePresenter;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(jSONObject, "data");
        int ordinal = this.step.ordinal();
        // Ordinal 0 calls onStepReady, 2 calls onStepComplete and 3 calls onStepConfirmed; each
        // one is skipped when no listener is set.
        if (ordinal == 0) {
            KeyTransferListener keyTransferListener = this.presenter.view;
            if (keyTransferListener != null) {
                keyTransferListener.onStepReady();
            }
        } else if (ordinal == 2) {
            KeyTransferListener keyTransferListener2 = this.presenter.view;
            if (keyTransferListener2 != null) {
                keyTransferListener2.onStepComplete();
            }
        } else if (ordinal == 3) {
            KeyTransferListener keyTransferListener3 = this.presenter.view;
            if (keyTransferListener3 != null) {
                keyTransferListener3.onStepConfirmed();
            }
        } else {
            // Any other ordinal, such as 1, throws from inside the success callback even though
            // the request itself succeeded.
            throw new RuntimeException("Invalid action to send");
        }
    }
}
