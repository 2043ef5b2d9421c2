/*
 * Streams the bytes behind a content Uri into an OkHttp request, opening the stream through the
 * app Context from Koin only when writeTo runs. The media type and length are reported exactly as
 * given at construction.
 */
package app.chain.file;

import okhttp3.MediaType;
import org.koin.java.KoinJavaComponent;
import okio.Okio;
import okhttp3.RequestBody;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.context.ContextProvider;


import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class UriRequestBody extends RequestBody {
    public final MediaType mediaType;
    public final long length;
    public final Uri uri;

    public UriRequestBody(MediaType mediaType, long length, Uri uri) {
        this.mediaType = mediaType;
        this.length = length;
        this.uri = uri;
    }

    @Override
    public long contentLength() {
        // Returned as passed in, not measured from the Uri; OkHttp reads -1 as an unknown length.
        return this.length;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(okio.BufferedSink sink) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        InputStream is = null;
        try {
            Context context = ((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
            ContentResolver contentResolver = context.getContentResolver();
            InputStream openInputStream = contentResolver.openInputStream(this.uri);
            if (openInputStream != null) {
                is = openInputStream;
                sink.writeAll(Okio.source(is));
                // Closes the stream on success; the catch block closes it on failure.
                okhttp3.internal.Util.closeQuietly(openInputStream);
                return;
            }
            // A null stream from the resolver ends up here and is rethrown by the catch like any
            // other failure.
            throw new NullPointerException("content == null");
        } catch (Throwable th) {
            if (is != null) {
                okhttp3.internal.Util.closeQuietly(is);
            }
            // Rethrows the original throwable unchanged, so an IOException reaches the caller even
            // though writeTo declares none.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
