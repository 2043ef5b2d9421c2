/*
 * Builds and starts one multipart upload over OkHttp. uploadFile first makes a client with
 * one-minute timeouts and a RetryInterceptor. It then adds the platform trust manager, the default
 * hostname verifier and a fixed TLS spec. The form carries user id, token, ticket id, JSON file
 * properties, the file read from the URI and, optionally, a preview. Progress flows through
 * ProgressRequestBody into ProgressListener, and the reply or error text reaches onResult through
 * UploadCallback. The call is queued asynchronously and returned, or null is returned when
 * ChainStore reports the upload as hidden.
 */
package app.chain.file;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;

import app.chain.api.AttachmentListener;
import app.chain.api.ChainStore;
import app.message.data.MessageStore;



import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class FileUploader implements KoinComponent {

    /**
     * Companion that only gives access to the global Koin container.
     */
    public static final Companion companion = new Companion(null);

    /**
     * url, uri, meta and fileName must not be null; attachInfo, mime, attachmentListener and
     * onResult may be null. It returns the queued Call. It returns null, with the current thread's
     * interrupt flag set, when uploadId is hidden before the file part is added or before the body
     * is built.
     */
    public final Call uploadFile(String url, final Uri uri, FileAttachment attachInfo, final long uploadId, FileMeta meta, String mime, boolean isAvatar, boolean useCachedPreview, final AttachmentListener attachmentListener, final long ticketId, String fileName, long fileSize, final Function1<? super String, Unit> onResult) throws JSONException {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(uri, "attach");
        Intrinsics.checkNotNullParameter(meta, "fileMeta");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp's own connection retry is kept, while RetryInterceptor separately repeats whole
        // attempts.
        builder.retryOnConnectionFailure(true);
        TimeUnit unit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.connectTimeout(1L, unit);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.readTimeout(1L, unit);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.writeTimeout(1L, unit);
        RetryInterceptor interceptor = new RetryInterceptor();
        Intrinsics.checkNotNullParameter(interceptor, "interceptor");
        builder.addInterceptor(interceptor);
        // This base client is only used as a template for the secured client built below.
        OkHttpClient client = new OkHttpClient(builder);

        try {
            // newBuilder keeps the timeouts and interceptor, so the secured client inherits them.
            OkHttpClient.Builder secureBuilder = client.newBuilder();
            TrustManager[] trustManagers = new TrustManager[1];
            trustManagers[0] = new DefaultTrustManager();
            // If the SSL context cannot be created or initialised, the error is only printed and
            // the builder keeps its default socket factory.
            try {
                SSLContext instance = SSLContext.getInstance("SSL");
                instance.init(null, trustManagers, new SecureRandom());
                secureBuilder.sslSocketFactory(instance.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            DefaultHostnameVerifier verifier = new DefaultHostnameVerifier();
            Intrinsics.checkNotNullParameter(verifier, "hostnameVerifier");
            secureBuilder.hostnameVerifier(verifier);
            ConnectionSpec spec = ConnectionSpec.MODERN_TLS;
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(spec);
            specBuilder.supportsTlsExtensions(true);
            // Only these TLS versions and cipher suites are offered, so a server that supports
            // none of them fails the handshake.
            specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
            specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA);
            List<ConnectionSpec> connectionSpecs = Collections.singletonList(specBuilder.build());
            Intrinsics.checkNotNullParameter(connectionSpecs, "connectionSpecs");
            secureBuilder.connectionSpecs(connectionSpecs);

            client = new OkHttpClient(secureBuilder);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);
        // The user id comes from MessageStore; a null token is sent as an empty string.
        formBuilder.addFormDataPart("user_id", String.valueOf(((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId()));
        String token = ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getToken();
        formBuilder.addFormDataPart("token", token == null ? "" : token);
        formBuilder.addFormDataPart("ticket_id", String.valueOf(ticketId));

        // Optional properties are kept in insertion order; a duration of -1 means none, and a null
        // width or height is left out.
        Map<String, Object> properties = new LinkedHashMap<>();
        long duration = meta.duration;
        if (duration != -1) {
            properties.put("duration", Long.valueOf(duration));
        }
        Integer width = meta.width;
        if (width != null) {
            properties.put("width", width);
        }
        Integer height = meta.height;
        if (height != null) {
            properties.put("height", height);
        }
        long size = meta.size;
        String mimeType = meta.mimeType;
        String md5 = meta.md5;
        Intrinsics.checkNotNullParameter(mimeType, "mime");
        // For size 2048, mime "image/png", md5 null and width 640, the property field becomes
        // {"size":2048,"mimetype":"image/png","width":640}.
        Map attachmentMeta = MapsKt.mapOf(new Pair<>("size", Long.valueOf(size)), new Pair<>("mimetype", mimeType));
        JSONObject jsonObject = new JSONObject(attachmentMeta);
        if (md5 != null) {
            jsonObject.put("md5", md5);
        }
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }

        String property = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(property, "JsonBuilderIO.getAttachmentMeta(size, mime, additionalProperties, md5).toString()");
        formBuilder.addFormDataPart("property", property);
        // First cancellation check: a hidden upload stops before any file data is attached.
        if (((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(uploadId)) {
            Thread.currentThread().interrupt();
            return null;
        }

        // A null or empty mime falls back to application/octet-stream; the same media type is also
        // used for the preview part.
        MediaType mediaType = mime == null || mime.length() == 0 ? MediaType.Companion.parse("application/octet-stream") : MediaType.Companion.parse(mime);
        String partName = isAvatar ? "avatar" : "file";
        // Hash signs are removed from the part file name, so "a#b.jpg" is sent as "ab.jpg".
        String partFileName = kotlin.text.StringsKt.replace(fileName, "#", "", false);
        Intrinsics.checkNotNullParameter(uri, "attach");
        // The body is streamed from the URI using the caller's declared fileSize.
        UriRequestBody uriRequestBody = new UriRequestBody(mediaType, fileSize, uri);
        Intrinsics.checkNotNullParameter(partName, "name");
        Intrinsics.checkNotNullParameter(uriRequestBody, "body");
        formBuilder.addPart(MultipartBody.Part.createFormData(partName, partFileName, uriRequestBody));

        // A preview is added only for non-avatar uploads with attachInfo. useCachedPreview picks
        // cachedFile over file. A missing or zero-length file skips both the preview part and
        // preview_property.
        if (!isAvatar && attachInfo != null) {
            File file = useCachedPreview ? attachInfo.cachedFile : attachInfo.file;
            if (file != null && file.length() > 0) {
                String previewFileName = kotlin.text.StringsKt.replace(fileName, "#", "", false);
                Intrinsics.checkNotNullParameter(file, "$this$asRequestBody");
                okhttp3.RequestBody previewBody = okhttp3.RequestBody.create(file, mediaType);
                Intrinsics.checkNotNullParameter("preview", "name");
                Intrinsics.checkNotNullParameter(previewBody, "body");
                formBuilder.addPart(MultipartBody.Part.createFormData("preview", previewFileName, previewBody));
                formBuilder.addFormDataPart("preview_property", attachInfo.toJson());
            }
        }

        // Second cancellation check, right before the body is built and sent.
        if (((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(uploadId)) {
            Thread.currentThread().interrupt();
            return null;
        }

        MultipartBody body = formBuilder.build();
        final ProgressListener progressListener = new ProgressListener(attachmentListener, uri);

        // The wrapper reports bytes written against the total to ProgressListener while OkHttp
        // sends the body.
        ProgressRequestBody requestBody = new ProgressRequestBody(body, progressListener);

        Request.Builder requestBuilder = new Request.Builder();
        String path = uri.getPath();
        Intrinsics.checkNotNull(path);
        // The URI path is stored as the request tag; a URI without a path throws here.
        requestBuilder.tag(Object.class, path);
        requestBuilder.header("user_id", KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null).toString());
        requestBuilder.header("token", KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null).toString());
        requestBuilder.url(url);
        Intrinsics.checkNotNullParameter(requestBody, "body");
        requestBuilder.method("POST", requestBody);
        Call newCall = client.newCall(requestBuilder.build());
        // The call goes through Firebase Performance's OkHttp wrapper, and UploadCallback later
        // runs on an OkHttp background thread.
        FirebasePerfOkHttpClient.enqueue(newCall, new UploadCallback(onResult));
        return newCall;
    }

    public static final class Companion implements KoinComponent {
        /**
         * The marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
