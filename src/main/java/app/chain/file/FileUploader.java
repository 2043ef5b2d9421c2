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

    public static final Companion companion = new Companion(null);

    public final Call uploadFile(String url, final Uri uri, FileAttachment attachInfo, final long uploadId, FileMeta meta, String mime, boolean isAvatar, boolean useCachedPreview, final AttachmentListener attachmentListener, final long ticketId, String fileName, long fileSize, final Function1<? super String, Unit> onResult) throws JSONException {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(uri, "attach");
        Intrinsics.checkNotNullParameter(meta, "fileMeta");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.f = true;
        TimeUnit unit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.x = Util.b("timeout", 1L, unit);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.y = Util.b("timeout", 1L, unit);
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.z = Util.b("timeout", 1L, unit);
        RetryInterceptor interceptor = new RetryInterceptor();
        Intrinsics.checkNotNullParameter(interceptor, "interceptor");
        builder.c.add(interceptor);
        OkHttpClient client = new OkHttpClient(builder);

        try {
            OkHttpClient.Builder secureBuilder = client.b();
            TrustManager[] trustManagers = new TrustManager[1];
            trustManagers[0] = new DefaultTrustManager();
            try {
                SSLContext instance = SSLContext.getInstance("SSL");
                instance.init(null, trustManagers, new SecureRandom());
                secureBuilder.a(instance.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            DefaultHostnameVerifier verifier = new DefaultHostnameVerifier();
            Intrinsics.checkNotNullParameter(verifier, "hostnameVerifier");
            if (!Intrinsics.areEqual(verifier, secureBuilder.t)) {
                secureBuilder.C = null;
            }
            secureBuilder.t = verifier;
            ConnectionSpec spec = ConnectionSpec.d;
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(spec);
            specBuilder.d(true);
            specBuilder.f(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
            specBuilder.c(CipherSuite.r, CipherSuite.t, CipherSuite.k_2, CipherSuite.n, CipherSuite.m, CipherSuite.p, CipherSuite.q, CipherSuite.l, CipherSuite.o, CipherSuite.f, CipherSuite.e, CipherSuite.h);
            List<ConnectionSpec> connectionSpecs = Collections.singletonList(specBuilder.a());
            Intrinsics.checkNotNullParameter(connectionSpecs, "connectionSpecs");
            if (!Intrinsics.areEqual(connectionSpecs, secureBuilder.r)) {
                secureBuilder.C = null;
            }
            secureBuilder.r = Util.x(connectionSpecs);

            client = new OkHttpClient(secureBuilder);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        MultipartBody.Builder formBuilder = new MultipartBody.Builder(null, 1);
        formBuilder.d(MultipartBody.c);
        formBuilder.a("user_id", String.valueOf(((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCount()));
        String token = ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getToken();
        formBuilder.a("token", token == null ? "" : token);
        formBuilder.a("ticket_id", String.valueOf(ticketId));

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
        Map attachmentMeta = MapsKt.mapOf(new Pair<>("size", Long.valueOf(size)), new Pair<>("mimetype", mimeType));
        JSONObject jsonObject = new JSONObject(attachmentMeta);
        if (md5 != null) {
            jsonObject.put("md5", md5);
        }
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            jsonObject.put((String) entry.getKey(), entry.getValue());
        }

        String property = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(property, "JsonBuilderIO.getAttachmentMeta(size, mime, additionalProperties, md5).toString()");
        formBuilder.a("property", property);
        if (((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(uploadId)) {
            Thread.currentThread().interrupt();
            return null;
        }

        MediaType mediaType = mime == null || mime.length() == 0 ? MediaType.Companion.b("application/octet-stream") : MediaType.Companion.b(mime);
        String partName = isAvatar ? "avatar" : "file";
        String partFileName = kotlin.text.StringsKt.y(fileName, "#", "", false, 4);
        Intrinsics.checkNotNullParameter(uri, "attach");
        UriRequestBody uriRequestBody = new UriRequestBody(mediaType, fileSize, uri);
        Intrinsics.checkNotNullParameter(partName, "name");
        Intrinsics.checkNotNullParameter(uriRequestBody, "body");
        formBuilder.b(MultipartBody.Part.b(partName, partFileName, uriRequestBody));

        if (!isAvatar && attachInfo != null) {
            File file = useCachedPreview ? attachInfo.cachedFile : attachInfo.sourceFile;
            if (file != null && file.length() > 0) {
                String previewFileName = kotlin.text.StringsKt.y(fileName, "#", "", false, 4);
                Intrinsics.checkNotNullParameter(file, "$this$asRequestBody");
                a0.g0 previewBody = new a0.g0(file, mediaType);
                Intrinsics.checkNotNullParameter("preview", "name");
                Intrinsics.checkNotNullParameter(previewBody, "body");
                formBuilder.b(MultipartBody.Part.b("preview", previewFileName, previewBody));
                formBuilder.a("preview_property", attachInfo.toJson());
            }
        }

        if (((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(uploadId)) {
            Thread.currentThread().interrupt();
            return null;
        }

        MultipartBody body = formBuilder.c();
        final ProgressListener progressListener = new ProgressListener(attachmentListener, uri);

        ProgressRequestBody requestBody = new ProgressRequestBody(body, progressListener);

        Request.Builder requestBuilder = new Request.Builder();
        String path = uri.getPath();
        Intrinsics.checkNotNull(path);
        requestBuilder.f(Object.class, path);
        requestBuilder.c("user_id", KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null).toString());
        requestBuilder.c("token", KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null).toString());
        requestBuilder.g(url);
        Intrinsics.checkNotNullParameter(requestBody, "body");
        requestBuilder.d("POST", requestBody);
        Call newCall = client.a(requestBuilder.b());
        FirebasePerfOkHttpClient.enqueue(newCall, new UploadCallback(onResult));
        return newCall;
    }

    public static final class Companion implements KoinComponent {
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
