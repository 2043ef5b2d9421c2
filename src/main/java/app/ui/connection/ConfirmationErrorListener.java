/*
 * Error callback passed alongside ConfirmationSuccessListener when the status bar asks ChainApi to
 * send a confirmation email.
 */
package app.ui.connection;

import app.core.model.JsonCallback;

import org.json.JSONObject;

public final class ConfirmationErrorListener implements JsonCallback {
    // ошибка запроса не обрабатывается
    @Override
    public void onError(JSONObject error) {
    }
}
