/*
 * Takes a password-recovery link, extracts the code after "forgot?code=", and at construction
 * decodes it as Base64 JSON so that a passed "expired" time can be reported through the presenter.
 * changePassword later sends the new password with the code, still encoded, to ChainApi. On
 * success it deletes the "HISTORY" preference files and shows a confirmation; on error it shows
 * the parse-error text. Services are fetched from Koin at each use.
 */
package app.elnovia

import android.util.Base64
import app.chain.api.ChainApi
import app.core.model.JsonCallback
import app.core.model.JsonFunction
import app.security.AppResourceAccess
import app.settings2.AppSettings
import app.theme.api.ResourceService
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import java.nio.charset.StandardCharsets

class ElnoViaModelImpl(private val presenter: ElnoViaPresenterApi,
                                     dataString: String) : AppResourceAccess(), ElnoViaModel, KoinComponent {

    /**
     * Kept in its encoded form; only the expiry check decodes it.
     */
    private val code: String

    /**
     * dataString must contain "forgot?code=" followed by a non-empty code, otherwise code is
     * empty and a parse error is shown; trailing empty pieces are dropped first.
     */
    init {
        val tmp = dataString.split("forgot?code=")
        val lastNonEmpty = tmp.indexOfLast { it.isNotEmpty() }
        val code = tmp.subList(0, lastNonEmpty + 1)
        // If the marker appears more than once, only the piece after the first marker is kept: "a
        // forgot?code=b forgot?code=c" gives "b".
        this.code = code.getOrNull(1) ?: ""
        // Malformed Base64 is reported the same way as malformed JSON.
        try {
            val base64 = Base64.decode(this.code.toByteArray(StandardCharsets.UTF_8), Base64.CRLF)
            val contents = String(base64)
            val jObject = JSONObject(contents)
            // A missing or non-numeric "expired" throws JSONException and shows the parse error.
            val expired = jObject.getLong("expired")
            // Compared with epoch milliseconds, so "expired" must be in milliseconds. An expired
            // code is still stored and can still be sent.
            if (expired < System.currentTimeMillis())
                presenter.showText(get<ResourceService>().getString("password_recovery_expired")) // link expired
        } catch (e: JSONException) {
            e.printStackTrace()
            presenter.showText(get<ResourceService>().getString("base64_parse_error"))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            presenter.showText(get<ResourceService>().getString("base64_parse_error"))
        }
    }

    override fun changePassword(newPassword: String) {
        get<ChainApi>().resetPassword(newPassword, code, object : JsonFunction {
            override fun onSuccess(data: JSONObject) {
                // Runs only on success.
                get<AppSettings>().deletePrefsFiles("HISTORY")
                presenter.showText(get<ResourceService>()
                        .getString("password_successfully_changed"))
            }
        }, object : JsonCallback {
            override fun onError(error: JSONObject) {
                presenter.showText(get<ResourceService>().getString("base64_parse_error"))
            }
        })
    }
}
