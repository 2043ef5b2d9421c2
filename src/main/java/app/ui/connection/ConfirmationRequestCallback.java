/*
 * OkHttp callback for the confirmation-code request that EmailConfirmationChecker enqueues; it
 * drops both outcomes.
 */
package app.ui.connection;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ConfirmationRequestCallback implements Callback {
    // результат запроса не обрабатывается
    @Override
    public void onResponse(Call call, Response response) {
        // Closing the response releases its body and connection back to OkHttp, even though
        // nothing is read from it.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
