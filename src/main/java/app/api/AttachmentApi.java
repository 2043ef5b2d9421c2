/*
 * Retrofit endpoint that streams a GET response body from a caller-given URL.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AttachmentApi {
    @retrofit2.http.GET
    @Streaming
    retrofit2.Call<ResponseBody> download(@Url String link);
}
