package app.chain.file;

import a0.b0_2;
import a0.j0;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.context.ContextProvider;
import b.b.g.a.t.b.x1;

import java.io.InputStream;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Content is read from the URI only when the body is written. a() returns the length passed in,
 * not the stream's real size.
 */
public final class UriRequestBody extends j0 {
    public final b0_2 mediaType;
    public final long length;
    public final Uri uri;

    public UriRequestBody(b0_2 mediaType, long length, Uri uri) {
        this.mediaType = mediaType;
        this.length = length;
        this.uri = uri;
    }

    @Override
    public long a() {
        return this.length;
    }

    @Override
    public b0_2 b() {
        return this.mediaType;
    }

    @Override
    public void c(b0.g sink) {
        Intrinsics.e(sink, "sink");
        InputStream is = null;
        try {
            // The context is looked up on every write, never stored in the body.
            Context context = ((ContextProvider) x1.Q0().b.b(Reflection.a(ContextProvider.class), null, null)).getContext();
            ContentResolver contentResolver = context.getContentResolver();
            InputStream openInputStream = contentResolver.openInputStream(this.uri);
            // openInputStream can return null, and that case ends in a NullPointerException.
            if (openInputStream != null) {
                is = openInputStream;
                sink.B(s.j.a.c.c.n.f.f2(is));
                a0.p0.c_2.d(openInputStream);
                return;
            }
            throw new NullPointerException("content == null");
        } catch (Throwable th) {
            // is is only set once a non-null stream exists, so a failure before that has nothing
            // to close.
            if (is != null) {
                a0.p0.c_2.d(is);
            }
            // Rethrows the original throwable unchanged, checked or not, even though c() declares
            // none.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
