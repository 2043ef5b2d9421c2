/*
 * Turns the OkHttp outcome of an upload into one string for the callback. A transport failure
 * becomes "<exception: message>", and a response becomes its decoded body text. The HTTP status is
 * not checked, so error bodies arrive the same way as successful ones. With a null callback,
 * failures are only logged and responses are closed.
 */
package app.chain.file;

import java.io.IOException;
import kotlin.io.CloseableKt;
import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

public final class UploadCallback implements Callback {
    public final Function1<String, Unit> callback;

    public UploadCallback(Function1<? super String, Unit> function1) {
        // Unchecked cast that narrows the wildcard type so invoke can be called with a String.
        this.callback = (Function1<String, Unit>) function1;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        e.printStackTrace();
        String message = Intrinsics.stringPlus("FileForeground UploadFail OkHttp Exception ", e.getMessage());
        System.out.println((Object) message);
        Function1<String, Unit> callback = this.callback;
        if (callback == null) {
            return;
        }
        // An IOException with the message "timeout" yields "<exception: timeout>"; a null message
        // yields "<exception: null>".
        StringBuilder builder = new StringBuilder("<exception: ");
        builder.append((Object) e.getMessage());
        builder.append('>');
        callback.invoke(builder.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Function1<String, Unit> callback = this.callback;
        if (callback == null) {
            // The response is closed even when nobody reads it, which releases the connection.
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        // Throws if the response has no body.
        Intrinsics.checkNotNull(responseBody);
        BufferedSource source = responseBody.source();
        String text;
        try {
            MediaType contentType = responseBody.contentType();
            Charset charset;
            // Uses the charset from the content type, or UTF-8 by default; readBomAsCharset lets a
            // byte order mark override either choice.
            if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                charset = Charsets.UTF_8;
            }
            text = source.readString(Util.readBomAsCharset(source, charset));
        } catch (Throwable error) {
            // On a read error the source is closed, with the error as the primary exception, and
            // the error is rethrown, so the callback is not invoked.
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(source, error);
            }
        }
        // On success the source is closed before the callback receives the text.
        CloseableKt.closeFinally(source, null);
        callback.invoke(text);
    }
}
